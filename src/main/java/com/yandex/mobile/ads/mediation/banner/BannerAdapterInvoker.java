/*
 * Lets the generic mediation loader drive banner adapters, which it handles as untyped objects.
 * Each call casts the adapter, and when loading also the listener, to the banner types before
 * forwarding. Passing any other type raises ClassCastException.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.impl.MediatedAdapterLoader;

import java.util.Map;

class BannerAdapterInvoker implements MediatedAdapterLoader {
    @Override
    public void invalidateAdapter(@NonNull final Object adapter) {
        ((MediatedBannerAdapter) adapter).onInvalidate();
    }

    /**
     * The extras maps are raw types and are handed to loadBanner unchanged.
     */
    @Override
    public void loadAdapter(
            final @NonNull Context context,
            final @NonNull Object adapter,
            final @NonNull Object listener,
            final @NonNull Map localExtras,
            final @NonNull Map serverExtras
    ) {
        ((MediatedBannerAdapter) adapter).loadBanner(context,
                (MediatedBannerAdapter.MediatedBannerAdapterListener) listener, localExtras, serverExtras);
    }
}
