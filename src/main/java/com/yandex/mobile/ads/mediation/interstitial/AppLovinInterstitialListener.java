/*
 * Adapts AppLovin's load, display, click and video callbacks into the mediation listener's
 * interstitial events. On a load result, success or failure, the AdLoadedCallback hears first and
 * gets the ad or null; only then is the mediation listener told. The owner can therefore store or
 * clear its ad before the mediation reacts. Failure codes from AppLovin go through
 * AppLovinErrorMapper, while a null ad delivered as a success is reported with the factory's
 * generic load-failed error.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.AdRequestErrorFactory;
import com.yandex.mobile.ads.mediation.base.AppLovinErrorMapper;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener;

class AppLovinInterstitialListener implements
        AppLovinAdLoadListener,
        AppLovinAdDisplayListener,
        AppLovinAdClickListener,
        AppLovinAdVideoPlaybackListener {

    /**
     * Lets the owner of this listener keep hold of the loaded AppLovin ad. Both adReceived and
     * failedToReceiveAd call it once per invocation, with null standing for no ad.
     */
    public interface AdLoadedCallback {

        /**
         * This method is called when AppLovin SDK finishes loading an
         * interstitial advertisement.
         *
         * @param ad the loaded ad, or null if loading failed
         */
        void onAppLovinAdLoaded(@Nullable AppLovinAd ad);
    }

    @NonNull
    private final AdRequestErrorFactory errorProvider;
    @NonNull
    private final MediatedInterstitialAdapterListener listener;
    @NonNull
    private final AdLoadedCallback loadCallback;
    @NonNull
    private final AppLovinErrorMapper errorMapper;

    public AppLovinInterstitialListener(
            @NonNull final AdRequestErrorFactory errorProvider,
            @NonNull final MediatedInterstitialAdapterListener listener,
            @NonNull final AdLoadedCallback loadCallback) {
        this.errorProvider = errorProvider;
        this.listener = listener;
        this.loadCallback = loadCallback;
        this.errorMapper = new AppLovinErrorMapper();
    }

    @Override
    public void adReceived(@Nullable final AppLovinAd ad) {
        // Runs before the mediation listener is told, so the owner already holds the ad, or null,
        // when onInterstitialLoaded fires.
        loadCallback.onAppLovinAdLoaded(ad);

        // A received but null ad counts as a failure, not a load.
        if (ad != null) {
            listener.onInterstitialLoaded();
        } else {
            final AdRequestError error = errorProvider.createLoadFailedError();
            listener.onInterstitialFailedToLoad(error);
        }
    }

    @Override
    public void failedToReceiveAd(final int errorCode) {
        // Clears the owner's ad with null before the mapped failure is reported, keeping the same
        // callback order as a successful load.
        loadCallback.onAppLovinAdLoaded(null);
        final AdRequestError error = errorMapper.getErrorForCode(errorCode);
        listener.onInterstitialFailedToLoad(error);
    }

    @Override
    public void adDisplayed(@Nullable final AppLovinAd ad) {
        listener.onInterstitialShown();
    }

    @Override
    public void adHidden(@Nullable final AppLovinAd ad) {
        listener.onInterstitialDismissed();
    }

    @Override
    public void adClicked(@Nullable final AppLovinAd ad) {
        // A click is reported both as a click and as leaving the application, in that order.
        listener.onInterstitialClicked();
        listener.onInterstitialLeftApplication();
    }

    @Override
    public void videoPlaybackBegan(@Nullable final AppLovinAd ad) {
        // Not needed
    }

    @Override
    public void videoPlaybackEnded(@Nullable final AppLovinAd ad, final double percentViewed,
                                   final boolean fullyWatched) {
        // Not needed
    }
}
