// Stand-in for the Vungle SDK's VungleApiClient: the user agent it sends.
package com.vungle.warren;

public final class VungleApiClient {
    private VungleApiClient() {
    }

    public static String getHeaderUa() {
        return "VungleDroid/6.12.0;stand-in";
    }
}
