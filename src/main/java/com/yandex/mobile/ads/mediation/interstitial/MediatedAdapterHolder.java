/*
 * Implements the mediation loader's adapter hooks for interstitials. loadAdapter casts the untyped
 * adapter and listener, remembers the adapter and starts its load, and invalidateAdapter tells an
 * adapter to invalidate itself. MediatedInterstitialController shows the remembered adapter and
 * asks it whether it is loaded.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.impl.MediatedAdapterLoader;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener;

import java.util.Map;

class MediatedAdapterHolder implements MediatedAdapterLoader {

    @Nullable
    private MediatedInterstitialAdapter adapter;

    public MediatedAdapterHolder() {
    }

    @Nullable
    public MediatedInterstitialAdapter getAdapter() {
        return adapter;
    }

    public boolean isAdapterLoaded() {
        // False until loadAdapter has run, and after that whatever the adapter reports.
        return adapter != null && adapter.isLoaded();
    }

    @Override
    public void invalidateAdapter(@NonNull final Object adapter) {
        ((MediatedInterstitialAdapter) adapter).onInvalidate();
    }

    @Override
    public void loadAdapter(
            @NonNull final Context context,
            @NonNull final Object adapter,
            @NonNull final Object listener,
            @NonNull final Map localExtras,
            @NonNull final Map serverExtras) {
        // Stored before the load starts, so the adapter is held even if its load fails; a later
        // call replaces it.
        this.adapter = (MediatedInterstitialAdapter) adapter;
        this.adapter.loadInterstitial(
                context,
                (MediatedInterstitialAdapterListener) listener,
                localExtras,
                serverExtras
        );
    }
}
