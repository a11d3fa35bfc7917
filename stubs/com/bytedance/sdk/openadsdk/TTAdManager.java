// Stand-in for the Pangle SDK's TTAdManager: the SDK version, this install's bidding token and ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.UUID;

public class TTAdManager {
    private final String biddingToken = UUID.randomUUID().toString();

    public String getSDKVersion() {
        return "4.8.1.0";
    }

    public String getBiddingToken() {
        return biddingToken;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
