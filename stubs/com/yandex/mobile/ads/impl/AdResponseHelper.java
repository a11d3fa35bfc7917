// Stand-in for the Yandex Mobile Ads SDK's AdResponseHelper: answers what the ad response says.
package com.yandex.mobile.ads.impl;

import com.yandex.mobile.ads.base.AdResponse;

public class AdResponseHelper {
    private final AdResponse<?> adResponse;

    public AdResponseHelper(AdRuntimeContext runtimeContext, AdResponse<?> adResponse) {
        this.adResponse = adResponse;
    }

    public boolean tracksImpressionOnShow() {
        return adResponse.isImpressionTrackedOnShow();
    }
}
