// Stand-in for the Yandex Mobile Ads SDK's AdEnvironment: an interstitial's host-side owner.
package com.yandex.mobile.ads.impl;

import android.content.Context;

public class AdEnvironment extends BaseAdController {
    public AdEnvironment(Context context, AdRuntimeContext runtimeContext, AdEventTracker eventTracker) {
        super(context, runtimeContext, eventTracker);
    }

    public void onAdShown() {
        getEventTracker().trackEvent("ad shown");
    }

    public void onAdDismissed() {
        getEventTracker().trackEvent("ad dismissed");
    }
}
