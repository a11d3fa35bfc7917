// Stand-in for the myTarget SDK's MyTargetManager: this install's bidder token.
package com.my.target.common;

import android.content.Context;

import java.util.UUID;

public final class MyTargetManager {
    private static final String BIDDER_TOKEN = UUID.randomUUID().toString();

    private MyTargetManager() {
    }

    public static String getBidderToken(Context context) {
        return BIDDER_TOKEN;
    }
}
