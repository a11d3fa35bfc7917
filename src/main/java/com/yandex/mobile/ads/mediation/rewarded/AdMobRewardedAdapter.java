/*
 * Bridges rewarded calls to the Google Mobile Ads RewardedAd API. loadRewardedAd reads the ad unit
 * id and insists on an Activity. It then starts RewardedAd.load with a request built from the
 * parsed extras, using a RewardedAdWrapper as the load callback. The wrapper holds the loaded ad
 * and answers isLoaded and show, and every failure goes through one RewardedErrorReporter.
 * onInvalidate drops both references.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.mediation.base.AdMobAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.AdMobParamsParser;
import com.yandex.mobile.ads.mediation.base.AdMobRequestFactory;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;

import java.util.Map;

/**
 * Loads an AdMob rewarded ad and shows it in the Activity it was loaded from.
 */
public class AdMobRewardedAdapter extends MediatedRewardedAdapter {

    @NonNull
    private final AdMobAdapterInfoProvider adapterInfoProvider = new AdMobAdapterInfoProvider();
    /**
     * Used for the parameter failures here and handed to each wrapper as well.
     */
    @NonNull
    private final RewardedErrorReporter errorReporter = new RewardedErrorReporter();
    @Nullable
    private RewardedAdWrapper rewardedAdWrapper;
    /**
     * The host's showRewardedAd() takes no Activity, so the one given at load is kept.
     */
    @Nullable
    private Activity activity;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return adapterInfoProvider.getAdapterInfo();
    }

    @Override
    public void loadRewardedAd(@NonNull final Context context,
                               @NonNull final MediatedRewardedAdapterListener listener,
                               @NonNull final Map<String, Object> localExtras,
                               @NonNull final Map<String, String> serverExtras) {
        final AdMobParamsParser params = new AdMobParamsParser(localExtras, serverExtras);
        final String adUnitId = params.getAdUnitId();
        // A missing unit id fails before the context is checked.
        if (adUnitId == null) {
            errorReporter.reportFailure("Invalid ad request parameters", listener);
            return;
        }
        // The Activity is needed only for show, but checking it here rejects an unusable context
        // before any request is made.
        if (!(context instanceof Activity)) {
            errorReporter.reportFailure("AdMob requires an Activity context to show ads", listener);
            return;
        }
        activity = (Activity) context;
        // A new wrapper is created for each load and replaces any earlier one.
        rewardedAdWrapper = new RewardedAdWrapper(errorReporter, listener);
        // The plain Context is used for the load, while the Activity stored above is kept for
        // show.
        RewardedAd.load(context, adUnitId, new AdMobRequestFactory(params).createAdRequest(), rewardedAdWrapper);
    }

    @Override
    public boolean isLoaded() {
        // False before the wrapper reports a loaded ad, and after invalidation.
        return rewardedAdWrapper != null && rewardedAdWrapper.isLoaded();
    }

    @Override
    public void showRewardedAd() {
        // Nothing is shown unless both the wrapper and the Activity are present.
        if (rewardedAdWrapper != null && activity != null) {
            rewardedAdWrapper.show(activity);
        }
    }

    @Override
    public void onInvalidate() {
        rewardedAdWrapper = null;
        activity = null;
    }
}
