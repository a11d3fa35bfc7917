/*
 * Supplies banner ad loaders by asking the shared registry for the loader registered for the
 * banner adapter class in the given context. The result is nullable and is returned unchanged.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.impl.AdLoader;
import com.yandex.mobile.ads.impl.AdLoaderFactory;
import com.yandex.mobile.ads.impl.AdLoaderRegistry;

class BannerAdLoaderFactory implements AdLoaderFactory<MediatedBannerAdapter> {
    @NonNull private final AdLoaderRegistry<MediatedBannerAdapter> adLoaderFactory;

    public BannerAdLoaderFactory(
            final @NonNull AdLoaderRegistry<MediatedBannerAdapter> adLoaderFactory) {
        this.adLoaderFactory = adLoaderFactory;
    }

    @Nullable
    @Override
    public AdLoader<MediatedBannerAdapter> createLoader(final @NonNull Context context) {
        return adLoaderFactory.getAdLoader(context, MediatedBannerAdapter.class);
    }
}
