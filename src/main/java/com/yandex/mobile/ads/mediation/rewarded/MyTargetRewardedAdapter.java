/*
 * Serves myTarget ads as rewarded ads by loading a myTarget InterstitialAd for the slot id found
 * in the extras. A MyTargetRewardedListener is attached to the interstitial and reports to the
 * mediation listener, and the same listener object answers isLoaded. Loading uses the bid id when
 * one is present and a plain load otherwise. showRewardedAd and onInvalidate act on the stored
 * interstitial. Bidder tokens come from MyTargetBidderTokenLoader.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.ads.InterstitialAd;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoader;
import com.yandex.mobile.ads.mediation.base.MyTargetAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.MyTargetMediationParams;
import com.yandex.mobile.ads.mediation.base.MyTargetBidderTokenLoader;
import com.yandex.mobile.ads.mediation.base.MyTargetErrorFactory;

import java.util.Map;

/**
 * Mediates myTarget rewarded ads: a myTarget interstitial whose completed video is the reward.
 */
public class MyTargetRewardedAdapter extends MediatedRewardedAdapter implements MediatedBidderTokenLoader {

    @NonNull
    private final MyTargetErrorFactory errorFactory =
            new MyTargetErrorFactory();
    @Nullable
    private InterstitialAd interstitialAd;
    @Nullable
    private MyTargetRewardedListener adListener;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return new MyTargetAdapterInfoProvider().getAdapterInfo();
    }

    @Override
    public void loadRewardedAd(@NonNull final Context context,
                               @NonNull final MediatedRewardedAdapterListener listener,
                               @NonNull final Map<String, Object> localExtras,
                               @NonNull final Map<String, String> serverExtras) {
        final MyTargetMediationParams params = new MyTargetMediationParams(localExtras, serverExtras);
        final Integer slotId = params.getSlotId();
        // The slot id is the only required parameter; without it the load fails at once with an
        // invalid-request error.
        if (slotId == null) {
            listener.onRewardedAdFailedToLoad(errorFactory.createInvalidRequestError("Invalid ad request parameters"));
        } else {
            // Kept in a field because isLoaded reads the listener's state rather than the ad's.
            adListener = new MyTargetRewardedListener(listener, errorFactory);
            interstitialAd = new InterstitialAd(slotId, context);
            interstitialAd.setListener(adListener);
            final String bidId = params.getBidId();
            // A bid id switches to loading that bid response; otherwise the slot loads normally.
            if (bidId != null) {
                interstitialAd.loadFromBid(bidId);
            } else {
                interstitialAd.load();
            }
        }
    }

    @Override
    public void loadBidderToken(@NonNull final Context context, @NonNull final Map<String, String> extras,
                                @NonNull final MediatedBidderTokenLoadListener listener) {
        new MyTargetBidderTokenLoader().loadBidderToken(context, listener);
    }

    @Override
    public boolean isLoaded() {
        // Loaded state is whatever the listener reports; before the first valid load the listener
        // is null, which reads as false.
        return adListener != null && adListener.isLoaded();
    }

    @Override
    public void showRewardedAd() {
        // Shows without consulting isLoaded; the only guard is that an interstitial exists.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void onInvalidate() {
        // Destroys and clears the interstitial so a later show does nothing. adListener is left
        // set, so isLoaded still returns the listener's state.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
