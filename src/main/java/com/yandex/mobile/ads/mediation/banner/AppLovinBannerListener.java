/*
 * Adapts AppLovin banner callbacks to the mediation banner listener. Load results, clicks and
 * leaving the app are forwarded. The received ad is rendered into the AppLovin view held here, and
 * that view is what gets reported as loaded. A load failure comes from the error factory when
 * AppLovin delivers a null ad, or from the error mapper when AppLovin reports a numeric code.
 * Fullscreen, display and hide events are accepted but produce nothing.
 */
package com.yandex.mobile.ads.mediation.banner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.AdRequestErrorFactory;
import com.yandex.mobile.ads.mediation.base.AppLovinErrorMapper;

class AppLovinBannerListener implements AppLovinAdClickListener, AppLovinAdLoadListener,
        AppLovinAdViewEventListener, AppLovinAdDisplayListener {

    @NonNull
    private final AppLovinAdView adView;
    @NonNull
    private final AdRequestErrorFactory errorFactory;
    @NonNull
    private final MediatedBannerAdapter.MediatedBannerAdapterListener listener;
    @NonNull
    private final AppLovinErrorMapper errorMapper;

    public AppLovinBannerListener(
            final @NonNull AppLovinAdView adView,
            final @NonNull AdRequestErrorFactory errorFactory,
            final @NonNull MediatedBannerAdapter.MediatedBannerAdapterListener listener
    ) {
        this.adView = adView;
        this.errorFactory = errorFactory;
        this.listener = listener;
        this.errorMapper = new AppLovinErrorMapper();
    }

    @Override
    public void adReceived(final @Nullable AppLovinAd ad) {
        // A null ad counts as a failed load, so onAdLoaded is only reached with a view that has
        // had an ad rendered into it.
        if (ad == null) {
            AdRequestError error = errorFactory.createLoadFailedError();
            listener.onAdFailedToLoad(error);
            return;
        }

        // Rendering happens before onAdLoaded because the receiving listener gets this view and
        // attaches it to the banner container.
        this.adView.renderAd(ad);
        listener.onAdLoaded(this.adView);
    }

    @Override
    public void failedToReceiveAd(final int errorCode) {
        // AppLovin's integer code is translated by the mapper, and the resulting error is passed
        // on as is.
        AdRequestError error = errorMapper.getErrorForCode(errorCode);
        listener.onAdFailedToLoad(error);
    }

    @Override
    public void adClicked(final @Nullable AppLovinAd ad) {
        listener.onAdClicked();
    }

    /**
     * Fullscreen open and close, display, display failure and hide produce no call on the
     * mediation listener.
     */
    @Override
    public void adClosedFullscreen(final @Nullable AppLovinAd ad,
                                   final @Nullable AppLovinAdView adView) {
    }

    @Override
    public void adDisplayed(final @Nullable AppLovinAd ad) {
    }

    @Override
    public void adFailedToDisplay(final @Nullable AppLovinAd ad,
                                  final @Nullable AppLovinAdView adView,
                                  final @Nullable AppLovinAdViewDisplayErrorCode errorCode) {
    }

    @Override
    public void adHidden(final @Nullable AppLovinAd ad) {
    }

    @Override
    public void adLeftApplication(final @Nullable AppLovinAd ad,
                                  final @Nullable AppLovinAdView adView) {
        listener.onAdLeftApplication();
    }

    @Override
    public void adOpenedFullscreen(final @Nullable AppLovinAd ad,
                                   final @Nullable AppLovinAdView adView) {
    }
}
