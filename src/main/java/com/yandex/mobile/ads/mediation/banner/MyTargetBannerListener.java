/*
 * Translates myTarget banner view events into mediation listener calls. A load passes the
 * delivered view on. A missing view or a no-fill becomes an error from the myTarget error factory.
 * A click is reported both as a click and as leaving the application.
 */
package com.yandex.mobile.ads.mediation.banner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.ads.MyTargetView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.MyTargetErrorFactory;

class MyTargetBannerListener implements MyTargetView.MyTargetViewListener {

    @NonNull
    private final MediatedBannerAdapter.MediatedBannerAdapterListener listener;
    @NonNull
    private final MyTargetErrorFactory errorFactory;

    public MyTargetBannerListener(
            @NonNull final MediatedBannerAdapter.MediatedBannerAdapterListener listener,
            @NonNull final MyTargetErrorFactory errorFactory
    ) {
        this.listener = listener;
        this.errorFactory = errorFactory;
    }

    @Override
    public void onLoad(@Nullable final MyTargetView myTargetView) {
        // A load callback without a view is treated as a failure with an internal error.
        if (myTargetView != null) {
            listener.onAdLoaded(myTargetView);
        } else {
            listener.onAdFailedToLoad(errorFactory.createInternalError("Failed to show ad"));
        }
    }

    @Override
    public void onNoAd(@Nullable final String error, @Nullable final MyTargetView myTargetView) {
        // The fixed "No fill" text is passed together with the SDK's own error string, which may
        // be null.
        AdRequestError adRequestError =
                errorFactory.createInvalidRequestError("No fill", error);
        listener.onAdFailedToLoad(adRequestError);
    }

    @Override
    public void onClick(@Nullable final MyTargetView myTargetView) {
        // On every click the click is reported first, then leaving the application.
        listener.onAdClicked();
        listener.onAdLeftApplication();
    }

    /**
     * Showing produces no event, so impressions are not reported from this listener.
     */
    @Override
    public void onShow(@NonNull final MyTargetView myTargetView) {
    }
}
