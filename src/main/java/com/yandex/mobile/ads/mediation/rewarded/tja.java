package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.mediation.base.TapjoyInitializer;
import com.yandex.mobile.ads.mediation.base.TapjoyPlacementLoader;

import java.util.HashMap;

/**
 * Runs after SDK initialization finishes and holds every argument needed to load the placement
 * then.
 */
public final class tja implements TapjoyInitializer.TapjoyInitCallback {
    public final TapJoyRewardedAdapter a;

    public final Activity b;

    public final String c;

    public final HashMap<String, String> d;

    public final TapjoyRewardedListener e;

    public final MediatedRewardedAdapterListener f;

    // SDK initialized: load the placement.
    @Override
    public void onSuccess() {
        TapJoyRewardedAdapter adapter = this.a;
        TapjoyPlacementLoader placementLoader = adapter.c;
        Activity activity = this.b;
        String placementName = this.c;
        HashMap<String, String> params = this.d;
        TapjoyRewardedListener listener = this.e;
        // The loaded placement is stored in the adapter's f. The same listener object fills both
        // listener slots.
        adapter.f =
                placementLoader.loadPlacement(activity, placementName, params, listener, listener);
    }

    @Override
    public void onFailure() {
        // An initialization failure is reported as a load failure, and no placement is requested.
        this.f
                .onRewardedAdFailedToLoad(this.a.a.createErrorWithMessage("Failed to initialize TapJoy SDK"));
    }

    public tja(TapJoyRewardedAdapter adapter, Activity activity, String placementName, HashMap<String, String> params, TapjoyRewardedListener listener,
                              MediatedRewardedAdapterListener rewardedListener) {
        this.a = adapter;
        this.b = activity;
        this.c = placementName;
        this.d = params;
        this.e = listener;
        this.f = rewardedListener;
    }
}
