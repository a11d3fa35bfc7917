// Stand-in for the Yandex Mobile Ads SDK's BaseAdController: an ad's host-side owner; it records what happens to the ad.
package com.yandex.mobile.ads.impl;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class BaseAdController {
    private final Context context;
    private final AdRuntimeContext runtimeContext;
    private final AdEventTracker eventTracker;

    public BaseAdController(Context context, AdRuntimeContext runtimeContext, AdEventTracker eventTracker) {
        this.context = context;
        this.runtimeContext = runtimeContext;
        this.eventTracker = eventTracker;
    }

    public Context getContext() {
        return context;
    }

    public AdRuntimeContext getRuntimeContext() {
        return runtimeContext;
    }

    public AdEventTracker getEventTracker() {
        return eventTracker;
    }

    public void onAdLoaded() {
        eventTracker.trackEvent("ad loaded");
    }

    public void onAdFailedToLoad(AdRequestError error) {
        eventTracker.trackEvent("ad failed to load: " + error.getCode());
    }

    public void onAdClicked() {
        eventTracker.trackEvent("ad clicked");
    }

    public void onLeftApplication() {
        eventTracker.trackEvent("left application");
    }

    public void onImpression(ImpressionData impressionData) {
        eventTracker.trackEvent("impression: " + (impressionData == null ? null : impressionData.getRawData()));
    }
}
