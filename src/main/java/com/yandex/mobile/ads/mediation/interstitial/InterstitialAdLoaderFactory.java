/*
 * Supplies the mediation loader with per-context AdLoader instances for interstitial adapters by
 * asking an AdLoaderRegistry for the MediatedInterstitialAdapter type.
 * MediatedInterstitialController creates it around its registry of mediation networks.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.impl.AdLoader;
import com.yandex.mobile.ads.impl.AdLoaderFactory;
import com.yandex.mobile.ads.impl.AdLoaderRegistry;

class InterstitialAdLoaderFactory implements
        AdLoaderFactory<MediatedInterstitialAdapter> {

    @NonNull
    private final AdLoaderRegistry<MediatedInterstitialAdapter> adLoaderSource;

    public InterstitialAdLoaderFactory(
            @NonNull AdLoaderRegistry<MediatedInterstitialAdapter> adLoaderSource) {
        this.adLoaderSource = adLoaderSource;
    }

    @Nullable
    @Override
    public AdLoader<MediatedInterstitialAdapter> createLoader(@NonNull final Context context) {
        // The registry's result is passed on unchanged, including null, which the @Nullable return
        // declares.
        return adLoaderSource.getAdLoader(context, MediatedInterstitialAdapter.class);
    }
}
