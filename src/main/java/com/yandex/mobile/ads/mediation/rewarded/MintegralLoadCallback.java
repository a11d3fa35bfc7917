/*
 * Waits for Mintegral SDK initialization and then starts a rewarded load. It captures every
 * argument the adapter's loadRewardedAd needs. On success it replays them to the adapter. On
 * failure it reports an initialization error to the rewarded listener instead, so no load is
 * attempted.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.mediation.base.MintegralErrorFactory;
import com.yandex.mobile.ads.mediation.base.MintegralInitializer;

import org.jetbrains.annotations.Nullable;

public final class MintegralLoadCallback implements MintegralInitializer.MintegralInitListener {

    @NonNull
    public final MintegralRewardedAdapter adapter;
    @NonNull
    public final Activity activity;
    @NonNull
    public final String adUnitId;
    @NonNull
    public final String placementId;
    /**
     * Passed unchanged to the adapter's loadRewardedAd on success.
     */
    @NonNull
    public final MintegralRewardedListener loadParams;
    /**
     * May be null and is forwarded as is.
     */
    @Nullable
    public final String adMarkup;
    @NonNull
    public final MediatedRewardedAdapterListener listener;

    public MintegralLoadCallback(@NonNull final MintegralRewardedAdapter adapter,
                                 @NonNull final Activity activity,
                                 @NonNull final String adUnitId,
                                 @NonNull final String placementId,
                                 @NonNull final MintegralRewardedListener loadParams,
                                 @Nullable final String adMarkup,
                                 @NonNull final MediatedRewardedAdapterListener listener) {
        this.adapter = adapter;
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.placementId = placementId;
        this.loadParams = loadParams;
        this.adMarkup = adMarkup;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        // The load starts only after initialization succeeds, using the values captured at
        // construction.
        adapter.loadRewardedAd(activity, adUnitId, placementId, loadParams, adMarkup);
    }

    @Override
    public void onFailure(@Nullable String message) {
        listener.onRewardedAdFailedToLoad(
                adapter.errorFactory.createInitializationErrorDefault());
    }
}
