// Stand-in for com.yandex.mobile.ads.common.AdRequest: an ad request (no targeting).
package com.yandex.mobile.ads.common;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
