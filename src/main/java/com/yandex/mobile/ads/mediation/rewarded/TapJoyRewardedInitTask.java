/*
 * Carries the data a Tapjoy rewarded load needs across SDK initialization and acts on its outcome.
 * TapJoyRewardedAdapter passes it to TapjoyInitializer. onSuccess loads the placement through the
 * adapter's adLoader and writes the result into the adapter's ad field. onFailure reports an
 * initialization error to the mediation listener, built with the adapter's error factory. Every
 * field is final and set in the constructor.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.mediation.base.TapjoyInitializer;
import com.yandex.mobile.ads.mediation.base.TapjoyPlacementLoader;

import java.util.HashMap;

public final class TapJoyRewardedInitTask implements TapjoyInitializer.TapjoyInitCallback {
    public final TapJoyRewardedAdapter adapter;

    public final Activity activity;

    public final String placementName;

    /**
     * Bidding data from the request, passed to loadPlacement unchanged.
     */
    public final HashMap<String, String> params;

    public final TapjoyRewardedListener placementListener;

    public final MediatedRewardedAdapterListener listener;

    // SDK initialized: load the placement.
    @Override
    public void onSuccess() {
        TapJoyRewardedAdapter adapter = this.adapter;
        TapjoyPlacementLoader placementLoader = adapter.adLoader;
        Activity activity = this.activity;
        String placementName = this.placementName;
        HashMap<String, String> params = this.params;
        TapjoyRewardedListener listener = this.placementListener;
        // The loaded placement is stored in the adapter's ad. The same listener object fills both
        // listener slots.
        adapter.ad =
                placementLoader.loadPlacement(activity, placementName, params, listener, listener);
    }

    @Override
    public void onFailure() {
        // Failure goes to the unwrapped mediation listener, not the placement listener.
        this.listener
                .onRewardedAdFailedToLoad(this.adapter.errorFactory.createErrorWithMessage("Failed to initialize TapJoy SDK"));
    }

    public TapJoyRewardedInitTask(TapJoyRewardedAdapter adapter, Activity activity, String placementName, HashMap<String, String> params, TapjoyRewardedListener listener,
                              MediatedRewardedAdapterListener rewardedListener) {
        this.adapter = adapter;
        this.activity = activity;
        this.placementName = placementName;
        this.params = params;
        this.placementListener = listener;
        this.listener = rewardedListener;
    }
}
