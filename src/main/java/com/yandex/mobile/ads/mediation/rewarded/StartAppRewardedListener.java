/*
 * Serves as both the load listener and the display listener for a StartApp ad, relaying each
 * outcome to a MediatedRewardedAdapterListener. Load success, load failure, display, hide and
 * click each map to rewarded-ad events. Nothing here reports a reward, and the class holds no
 * state beyond its two collaborators.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.StartAppErrorFactory;

class StartAppRewardedListener implements AdDisplayListener, AdEventListener {

    @NonNull
    private final StartAppErrorFactory errorFactory;
    @NonNull
    private final MediatedRewardedAdapterListener rewardedListener;

    public StartAppRewardedListener(
        @NonNull StartAppErrorFactory errorFactory,
        @NonNull MediatedRewardedAdapterListener rewardedListener
    ) {
        this.errorFactory = errorFactory;
        this.rewardedListener = rewardedListener;
    }

    /**
     * A click reports clicked and then left-application, in that order.
     */
    @Override
    public void adClicked(@Nullable Ad ad) {
        rewardedListener.onRewardedAdClicked();
        rewardedListener.onRewardedAdLeftApplication();
    }

    /**
     * A failed display is also reported through onRewardedAdFailedToLoad; only the message text,
     * "Failed to show ad" versus "Failed to load ad", tells the two apart.
     */
    @Override
    public void adNotDisplayed(@Nullable Ad ad) {
        AdRequestError error = errorFactory.createError(ad, "Failed to show ad");
        rewardedListener.onRewardedAdFailedToLoad(error);
    }

    @Override
    public void onFailedToReceiveAd(@Nullable Ad ad) {
        AdRequestError error = errorFactory.createError(ad, "Failed to load ad");
        rewardedListener.onRewardedAdFailedToLoad(error);
    }

    @Override
    public void adDisplayed(@Nullable Ad ad) {
        rewardedListener.onRewardedAdShown();
    }

    @Override
    public void adHidden(@Nullable Ad ad) {
        rewardedListener.onRewardedAdDismissed();
    }

    @Override
    public void onReceiveAd(@Nullable Ad ad) {
        rewardedListener.onRewardedAdLoaded();
    }

}
