// Stand-in for the Yandex Mobile Ads SDK's MediationAdRequest: records each network attempt and reports the outcome to the ad's owner.
package com.yandex.mobile.ads.impl;

import com.yandex.mobile.ads.base.model.MediationData;
import com.yandex.mobile.ads.base.model.MediationNetwork;
import com.yandex.mobile.ads.common.AdRequestError;

public class MediationAdRequest {
    private final BaseAdController adController;
    private final AdEventTracker eventTracker;

    public MediationAdRequest(BaseAdController adController, MediationData mediationData,
            AdEventTracker eventTracker) {
        this.adController = adController;
        this.eventTracker = eventTracker;
    }

    public void onAttempt(MediationNetwork network) {
        eventTracker.trackEvent("attempt: " + network.getAdapter());
    }

    public void onClick() {
        adController.onAdClicked();
    }

    public void onFailure(AdRequestError error) {
        adController.onAdFailedToLoad(error);
    }
}
