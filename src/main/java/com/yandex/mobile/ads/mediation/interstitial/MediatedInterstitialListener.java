/*
 * Translates each interstitial adapter callback into calls on the mediation loader and the ad
 * environment, both using the environment's context. A load failure is converted to a
 * MediatedAdapterError and goes only to the loader. Dismissal and leaving the app go only to the
 * environment, and clicks go only to the loader. Impressions go through reportImpression, either
 * from onInterstitialShown or from onAdImpression, depending on tracksImpressionOnShow.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.impl.AdEnvironment;
import com.yandex.mobile.ads.impl.ImpressionDataProvider;
import com.yandex.mobile.ads.impl.MediatedAdLoader;
import com.yandex.mobile.ads.impl.MediatedAdapterError;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener;

/**
 * Bridges interstitial adapter callbacks to the mediation loader and the ad environment. A failure
 * makes the loader move on to the next network.
 */
class MediatedInterstitialListener implements MediatedInterstitialAdapterListener {

    @NonNull
    private final AdEnvironment environment;
    @NonNull
    private final MediatedAdLoader<MediatedInterstitialAdapter, MediatedInterstitialAdapterListener> adLoader;
    @NonNull
    private final ImpressionDataProvider impressionDataProvider;

    public MediatedInterstitialListener(
            @NonNull final AdEnvironment environment,
            @NonNull final MediatedAdLoader<MediatedInterstitialAdapter, MediatedInterstitialAdapterListener> adLoader) {
        this.environment = environment;
        this.adLoader = adLoader;
        // The impression data given to the environment comes from this provider, which is built
        // over the loader.
        this.impressionDataProvider = new ImpressionDataProvider(adLoader);
    }

    @Override
    public void onInterstitialLoaded() {
        // The loader is told first, then the environment.
        adLoader.onAdLoaded(environment.getContext());
        environment.onAdLoaded();
    }

    @Override
    public void onInterstitialFailedToLoad(@NonNull final AdRequestError error) {
        // Only the code and description are carried over into the adapter error.
        final MediatedAdapterError adapterError =
                new MediatedAdapterError(error.getCode(), error.getDescription());
        // Only the loader hears of the failure. The environment is not called.
        adLoader.onAdFailedToLoad(environment.getContext(), adapterError, this);
    }

    /**
     * When the loader tracks impressions on show, the impression is reported here and the
     * adapter's own impression is ignored.
     */
    @Override
    public void onInterstitialShown() {
        final Context context = environment.getContext();
        adLoader.onAdShown(context);
        environment.onAdShown();
        // Show and impression are reported together only when tracksImpressionOnShow is true.
        if (adLoader.tracksImpressionOnShow()) {
            reportImpression();
        }
    }

    @Override
    public void onInterstitialDismissed() {
        // Only the environment hears of the dismissal.
        environment.onAdDismissed();
    }

    @Override
    public void onInterstitialClicked() {
        // Only the loader hears of the click.
        adLoader.onAdClicked(environment.getContext());
    }

    @Override
    public void onInterstitialLeftApplication() {
        environment.onLeftApplication();
    }

    @Override
    public void onAdImpression() {
        if (adLoader.tracksImpressionOnShow()) {
            return;
        }
        // Without show-time tracking, this is the path that reports the impression.
        reportImpression();
    }

    /**
     * Both the loader and the environment get the impression, the environment along with data from
     * impressionDataProvider.
     */
    private void reportImpression() {
        adLoader.onAdImpression(environment.getContext());
        environment.onImpression(impressionDataProvider.getImpressionData());
    }
}
