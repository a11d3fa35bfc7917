// Stand-in for the Yandex Mobile Ads SDK's RewardedAdLoadController: a rewarded ad's host-side owner.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.impl.AdEventTracker;
import com.yandex.mobile.ads.impl.AdRuntimeContext;
import com.yandex.mobile.ads.impl.BaseAdController;
import com.yandex.mobile.ads.mediation.rewarded.MediatedReward;

public class RewardedAdLoadController extends BaseAdController {
    public RewardedAdLoadController(Context context, AdRuntimeContext runtimeContext, AdEventTracker eventTracker) {
        super(context, runtimeContext, eventTracker);
    }

    public void onAdShown() {
        getEventTracker().trackEvent("ad shown");
    }

    public void onAdDismissed() {
        getEventTracker().trackEvent("ad dismissed");
    }

    public void onRewarded(MediatedReward reward) {
        getEventTracker().trackEvent(reward == null ? "rewarded"
                : "rewarded: " + reward.getAmount() + " " + reward.getType());
    }
}
