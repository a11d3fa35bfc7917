// Stand-in for the Mintegral SDK's BidManager: this install's buyer uid.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.util.UUID;

public final class BidManager {
    private static final String BUYER_UID = UUID.randomUUID().toString();

    private BidManager() {
    }

    public static String getBuyerUid(Context context) {
        return BUYER_UID;
    }
}
