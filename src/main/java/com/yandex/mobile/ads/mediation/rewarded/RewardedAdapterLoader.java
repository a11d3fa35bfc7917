/*
 * Loads a mediated rewarded adapter for the shared MediatedAdLoader and remembers the last adapter
 * loaded, so callers can check readiness and show it. The adapter and listener arrive as Object
 * and are cast to the rewarded types, which throws ClassCastException for any other kind.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.impl.MediatedAdapterLoader;

import java.util.Map;

class RewardedAdapterLoader implements MediatedAdapterLoader {

    @Nullable
    private MediatedRewardedAdapter adapter;

    @Override
    public void invalidateAdapter(@NonNull Object adapter) {
        ((MediatedRewardedAdapter) adapter).onInvalidate();
    }

    @Override
    public void loadAdapter(@NonNull Context context, @NonNull Object adapter, @NonNull Object listener,
                     @NonNull Map localParams, @NonNull Map serverParams) {
        // The adapter is stored before its load starts, so getAdapter returns it even while that
        // load is still running.
        this.adapter = (MediatedRewardedAdapter) adapter;

        final MediatedRewardedAdapterListener adapterListener = (MediatedRewardedAdapterListener) listener;
        this.adapter.loadRewardedAd(context, adapterListener, localParams, serverParams);
    }

    public boolean isLoaded() {
        // Reports false until an adapter has been given, then defers to that adapter's own
        // isLoaded.
        return adapter != null && adapter.isLoaded();
    }

    public @Nullable MediatedRewardedAdapter getAdapter() {
        return adapter;
    }
}
