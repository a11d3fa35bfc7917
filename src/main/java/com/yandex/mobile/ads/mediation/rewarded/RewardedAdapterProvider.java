/*
 * Adapts the rewarded adapter registry to the AdLoaderFactory interface, asking it for a loader of
 * MediatedRewardedAdapter for the given context.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.impl.AdLoader;
import com.yandex.mobile.ads.impl.AdLoaderFactory;
import com.yandex.mobile.ads.impl.AdLoaderRegistry;

class RewardedAdapterProvider implements AdLoaderFactory<MediatedRewardedAdapter> {

    @NonNull
    private final AdLoaderRegistry<MediatedRewardedAdapter> adapterProvider;

    public RewardedAdapterProvider(@NonNull AdLoaderRegistry<MediatedRewardedAdapter> adapterProvider) {
        this.adapterProvider = adapterProvider;
    }

    @Nullable
    @Override
    public AdLoader<MediatedRewardedAdapter> createLoader(@NonNull Context context) {
        // May return null, for example when the registry has no loader for the rewarded adapter
        // type.
        return adapterProvider.getAdLoader(context, MediatedRewardedAdapter.class);
    }
}
