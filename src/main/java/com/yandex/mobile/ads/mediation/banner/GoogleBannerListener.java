/*
 * Forwards Google Mobile Ads banner events to the mediation listener. The AdView passed in at
 * construction is reported as the loaded banner. Load errors become request errors through the
 * injected mapper, and the closed event is ignored.
 */
package com.yandex.mobile.ads.mediation.banner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.AdMobErrorMapper;

public class GoogleBannerListener extends AdListener {
    @NonNull
    private final AdView adView;
    @NonNull
    private final MediatedBannerAdapter.MediatedBannerAdapterListener listener;
    @NonNull
    private final AdMobErrorMapper errorMapper;

    public GoogleBannerListener(
            final @NonNull AdView adView,
            final @NonNull AdMobErrorMapper errorMapper,
            final @NonNull MediatedBannerAdapter.MediatedBannerAdapterListener listener
    ) {
        this.adView = adView;
        this.listener = listener;
        this.errorMapper = errorMapper;
    }

    @Override
    public void onAdFailedToLoad(@Nullable final LoadAdError loadError) {
        // A null error is mapped as code 0, so a failure is still reported when no details are
        // given.
        int errorCode = loadError != null ? loadError.getCode() : 0;
        AdRequestError error = errorMapper.getErrorForCode(errorCode);

        listener.onAdFailedToLoad(error);
    }

    @Override
    public void onAdImpression() {
        listener.onAdImpression();
    }

    @Override
    public void onAdClicked() {
        listener.onAdClicked();
    }

    @Override
    public void onAdOpened() {
        // Opening the ad is reported as leaving the application. No separate opened event exists
        // on the mediation listener.
        listener.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        // The view given at construction is passed on, since this callback carries no view of its
        // own.
        listener.onAdLoaded(adView);
    }

    @Override
    public void onAdClosed() {
    }
}
