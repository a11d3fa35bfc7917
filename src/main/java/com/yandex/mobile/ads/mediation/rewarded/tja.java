package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.mediation.base.tjc;
import com.yandex.mobile.ads.mediation.base.tje;

import java.util.HashMap;

/**
 * Runs after SDK initialization finishes and holds every argument needed to load the placement
 * then.
 */
public final class tja implements tje.tja {
    public final TapJoyRewardedAdapter a;

    public final Activity b;

    public final String c;

    public final HashMap<String, String> d;

    public final tjb e;

    public final MediatedRewardedAdapterListener f;

    // SDK initialized: load the placement.
    @Override
    public void a() {
        TapJoyRewardedAdapter adapter = this.a;
        tjc placementLoader = adapter.c;
        Activity activity = this.b;
        String placementName = this.c;
        HashMap<String, String> params = this.d;
        tjb listener = this.e;
        // The loaded placement is stored in the adapter's f. The same listener object fills both
        // listener slots.
        adapter.f =
                placementLoader.a(activity, placementName, params, listener, listener);
    }

    @Override
    public void b() {
        // An initialization failure is reported as a load failure, and no placement is requested.
        this.f
                .onRewardedAdFailedToLoad(this.a.a.a("Failed to initialize TapJoy SDK"));
    }

    public tja(TapJoyRewardedAdapter adapter, Activity activity, String placementName, HashMap<String, String> params, tjb listener,
                              MediatedRewardedAdapterListener rewardedListener) {
        this.a = adapter;
        this.b = activity;
        this.c = placementName;
        this.d = params;
        this.e = listener;
        this.f = rewardedListener;
    }
}
