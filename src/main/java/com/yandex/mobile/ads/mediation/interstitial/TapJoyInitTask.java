/*
 * Holds one interstitial placement request until the Tapjoy SDK finishes initializing. On success
 * it loads the placement through the adapter's loader and stores the result in the adapter's ad
 * field. On failure it reports a fixed initialization error to the mediation listener.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.mediation.base.TapjoyInitializer;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener;

import java.util.HashMap;

public final class TapJoyInitTask implements TapjoyInitializer.TapjoyInitCallback {
    public final TapJoyInterstitialAdapter adapter;
    public final Activity activity;

    @Override
    public final void onSuccess() {
        TapJoyInterstitialAdapter adapter = this.adapter;
        // The returned placement replaces whatever the adapter's ad field held before; the last
        // argument is passed as null.
        adapter.ad = adapter.adLoader.loadPlacement(this.activity, this.placementName, this.params, this.placementListener, null);
    }
    public final TapjoyListener placementListener;
    public final HashMap<String, String> params;

    @Override
    public final void onFailure() {
        // No placement is requested on this path, so the adapter's ad field keeps its previous
        // value.
        this.listener.onInterstitialFailedToLoad(this.adapter.errorFactory.createErrorWithMessage("Failed to initialize TapJoy SDK"));
    }
    public final String placementName;
    public final MediatedInterstitialAdapterListener listener;

    public TapJoyInitTask(TapJoyInterstitialAdapter adapter, Activity activity, String placementName, HashMap<String, String> params, TapjoyListener placementListener, MediatedInterstitialAdapterListener listener) {
        this.adapter = adapter;
        this.activity = activity;
        this.placementName = placementName;
        this.params = params;
        this.placementListener = placementListener;
        this.listener = listener;
    }
}
