// Stand-in for the Yandex Mobile Ads SDK's AdResponse: the ad server's answer (here only whether impressions count on show).
package com.yandex.mobile.ads.base;

public class AdResponse<T> {
    private final boolean impressionTrackedOnShow;

    public AdResponse(boolean impressionTrackedOnShow) {
        this.impressionTrackedOnShow = impressionTrackedOnShow;
    }

    public boolean isImpressionTrackedOnShow() {
        return impressionTrackedOnShow;
    }
}
