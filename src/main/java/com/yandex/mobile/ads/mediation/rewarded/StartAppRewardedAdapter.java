/*
 * Loads StartApp rewarded videos and shows them. loadRewardedAd requires an app id and initializes
 * StartApp to get the AdPreferences for the request. It then loads a StartAppAd in rewarded-video
 * mode, with a StartAppRewardedListener for load and show events. A separate
 * StartAppVideoCompletionListener reports the reward. The ad and listener stay in fields for
 * isLoaded and showRewardedAd until onInvalidate clears them.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.model.AdPreferences;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.StartAppInitializer;
import com.yandex.mobile.ads.mediation.base.StartAppIdentifiers;
import com.yandex.mobile.ads.mediation.base.StartAppParamsParser;
import com.yandex.mobile.ads.mediation.base.StartAppErrorFactory;

import java.util.Map;

/**
 * Mediates StartApp rewarded videos; the reward comes when the video completes.
 */
public class StartAppRewardedAdapter extends MediatedRewardedAdapter {

    @NonNull
    private final StartAppErrorFactory errorFactory =
            new StartAppErrorFactory();
    @Nullable
    private StartAppAd startAppAd;
    @Nullable
    private StartAppRewardedListener adListener;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return new com.yandex.mobile.ads.mediation.base.StartAppAdapterInfoProvider().getAdapterInfo();
    }

    @Override
    public void loadRewardedAd(@NonNull final Context context,
                               @NonNull final MediatedRewardedAdapterListener listener,
                               @NonNull final Map<String, Object> localExtras,
                               @NonNull final Map<String, String> serverExtras) {
        final StartAppParamsParser params = new StartAppParamsParser(localExtras, serverExtras);
        final StartAppIdentifiers ids = params.getIdentifiers();
        // getIdentifiers is used without a null check; only a null app id counts as invalid
        // parameters.
        if (ids.getAppId() == null) {
            listener.onRewardedAdFailedToLoad(errorFactory.createInvalidRequestError("Invalid ad request parameters"));
        } else {
            // Initialization runs on every load and yields the preferences passed to loadAd.
            final AdPreferences adPreferences = new StartAppInitializer().initialize(context, params);
            adListener = new StartAppRewardedListener(errorFactory, listener);
            startAppAd = new StartAppAd(context);
            // Attached before loadAd, so the ad carries the completion listener from the start.
            startAppAd.setVideoListener(new StartAppVideoCompletionListener(listener));
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adPreferences, adListener);
        }
    }

    @Override
    public boolean isLoaded() {
        return startAppAd != null && startAppAd.isReady();
    }

    @Override
    public void showRewardedAd() {
        // Shows through the load listener without consulting isReady first.
        if (startAppAd != null && adListener != null) {
            startAppAd.showAd(adListener);
        }
    }

    @Override
    public void onInvalidate() {
        // Only the references are dropped; nothing is called on the StartApp ad.
        startAppAd = null;
        adListener = null;
    }
}
