/*
 * Translates StartApp banner callbacks into calls on the mediated banner adapter listener, turning
 * failures into internal-error AdRequestErrors from the error factory. The banner is held so that
 * a received view can be shown, and the adLoaded flag keeps load success from being reported more
 * than once.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.StartAppErrorFactory;

class StartAppBannerListener
        implements BannerListener {

    @NonNull
    private final Banner banner;
    @NonNull
    private final StartAppErrorFactory errorFactory;
    @NonNull
    private final MediatedBannerAdapter.MediatedBannerAdapterListener listener;
    /**
     * Set on the first non-null view; later onReceiveAd calls still show the banner but skip
     * onAdLoaded.
     */
    private boolean adLoaded;

    public StartAppBannerListener(@NonNull Banner banner,
                                  @NonNull StartAppErrorFactory errorFactory,
                                  @NonNull MediatedBannerAdapter.MediatedBannerAdapterListener listener) {
        this.banner = banner;
        this.errorFactory = errorFactory;
        this.listener = listener;
    }

    @Override
    public void onClick(@Nullable View view) {
        listener.onAdClicked();
        // Each click is reported as a click and then as leaving the application.
        listener.onAdLeftApplication();
    }

    @Override
    public void onFailedToReceiveAd(@Nullable View view) {
        AdRequestError error = errorFactory.createInternalError("Failed to load ad");
        listener.onAdFailedToLoad(error);
    }

    @Override
    public void onReceiveAd(@Nullable View view) {
        if (view != null) {
            banner.showBanner();
            if (!adLoaded) {
                adLoaded = true;
                listener.onAdLoaded(view);
            }
        } else {
            // A null view is reported as a load failure with message "Failed to show ad", even
            // after an earlier view has already loaded.
            AdRequestError error = errorFactory.createInternalError("Failed to show ad");
            listener.onAdFailedToLoad(error);
        }
    }

    @Override
    public void onImpression(@Nullable View view) {
        listener.onAdImpression();
    }
}
