// Stand-in for the AdColony SDK's AdColony entry point.
package com.adcolony.sdk;

public final class AdColony {
    private AdColony() {
    }

    public static String getSDKVersion() {
        return "4.8.0";
    }
}
