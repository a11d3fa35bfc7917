/*
 * Waits for the Mintegral SDK initialization result on behalf of one interstitial load and carries
 * all of that load's arguments. On success it hands them back to the adapter's loadInterstitialAd.
 * On failure it reports the error factory's default initialization error to the mediation
 * listener, and the load is not started.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.mediation.base.MintegralErrorFactory;
import com.yandex.mobile.ads.mediation.base.MintegralInitializer;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener;

import org.jetbrains.annotations.Nullable;

public final class MintegralLoadTask implements MintegralInitializer.MintegralInitListener {
    public final MintegralInterstitialAdapter adapter;
    public final Activity activity;
    public final String adUnitId;

    @Override
    public final void onSuccess() {
        // Runs only after initialization succeeds, so the actual load request waits for the SDK to
        // be ready.
        this.adapter.loadInterstitialAd(this.activity, this.adUnitId, this.placementId, this.adUnit, this.serverData);
    }
    public final String placementId;
    public final MintegralListener adUnit;
    public final String serverData;

    @Override
    public void onFailure(@Nullable String str) {
        // Reports the same default initialization error whatever failure message arrives.
        this.listener.onInterstitialFailedToLoad(this.adapter.errorFactory.createInitializationErrorDefault());
    }
    public final MediatedInterstitialAdapterListener listener;

    public MintegralLoadTask(MintegralInterstitialAdapter adapter, Activity activity, String adUnitId, String placementId, MintegralListener adUnit, String serverData, MediatedInterstitialAdapterListener listener) {
        this.adapter = adapter;
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.placementId = placementId;
        this.adUnit = adUnit;
        this.serverData = serverData;
        this.listener = listener;
    }
}
