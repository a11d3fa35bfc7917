/*
 * Mediates AdMob interstitials. loadInterstitial requires an ad unit id and an Activity context,
 * then calls InterstitialAd.load with a request built from the same parser. The
 * InterstitialLoadCallback it passes holds the loaded ad. isLoaded and showInterstitial delegate
 * to that callback, and the ad is shown in the saved Activity. Every error goes through
 * AdErrorReporter with a message.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.mediation.base.AdMobAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.AdMobParamsParser;
import com.yandex.mobile.ads.mediation.base.AdMobRequestFactory;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;

import java.util.Map;

/**
 * Loads an AdMob interstitial and shows it in the Activity it was loaded from.
 */
public class AdMobInterstitialAdapter extends MediatedInterstitialAdapter {

    @NonNull
    private final AdMobAdapterInfoProvider adapterInfoProvider = new AdMobAdapterInfoProvider();
    @NonNull
    private final AdErrorReporter errorReporter = new AdErrorReporter();
    @Nullable
    private InterstitialLoadCallback loadCallback;
    /**
     * The host's showInterstitial() takes no Activity, so the one given at load is kept.
     */
    @Nullable
    private Activity activity;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return adapterInfoProvider.getAdapterInfo();
    }

    @Override
    public void loadInterstitial(@NonNull final Context context,
                                 @NonNull final MediatedInterstitialAdapterListener listener,
                                 @NonNull final Map<String, Object> localExtras,
                                 @NonNull final Map<String, String> serverExtras) {
        final AdMobParamsParser params = new AdMobParamsParser(localExtras, serverExtras);
        final String adUnitId = params.getAdUnitId();
        // A missing ad unit id fails before the Activity check, and no field changes.
        if (adUnitId == null) {
            errorReporter.reportError("Invalid ad request parameters", listener);
            return;
        }
        if (!(context instanceof Activity)) {
            errorReporter.reportError("AdMob requires an Activity context to show ads", listener);
            return;
        }
        // Each load replaces the saved Activity and callback, so only the latest load can be
        // shown.
        activity = (Activity) context;
        loadCallback = new InterstitialLoadCallback(errorReporter, listener);
        InterstitialAd.load(context, adUnitId, new AdMobRequestFactory(params).createAdRequest(), loadCallback);
    }

    @Override
    public boolean isLoaded() {
        // Returns false before any load and after onInvalidate. Otherwise the callback decides.
        return loadCallback != null && loadCallback.isLoaded();
    }

    @Override
    public void showInterstitial() {
        // Does nothing unless a load has stored both the callback and the Activity.
        if (loadCallback != null && activity != null) {
            loadCallback.showAd(activity);
        }
    }

    @Override
    public void onInvalidate() {
        // With both references dropped, isLoaded returns false and showInterstitial does nothing.
        loadCallback = null;
        activity = null;
    }
}
