/*
 * Defers a Mintegral banner load until the SDK initializer reports back. All load arguments are
 * captured in fields. On success they are passed unchanged to the adapter's loadBanner; on failure
 * the mediation listener receives an initialization error instead.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.mediation.base.MintegralErrorFactory;
import com.yandex.mobile.ads.mediation.base.MintegralInitializer;

import org.jetbrains.annotations.Nullable;

public final class MintegralLoadCallback implements MintegralInitializer.MintegralInitListener
{

    public final MintegralBannerAdapter adapter;
    public final Context context;
    public final AdSize size;
    public final String placementId;
    public final String adUnitId;
    public final MediatedBannerAdapter.MediatedBannerAdapterListener listener;
    public final String extraData;

    public MintegralLoadCallback(
            MintegralBannerAdapter adapter, Context context, AdSize size, String placementId,
            String adUnitId, MediatedBannerAdapter.MediatedBannerAdapterListener listener,
            String extraData
    )
    {
        this.adapter = adapter;
        this.context = context;
        this.size = size;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.extraData = extraData;
    }

    @Override
    public void onSuccess()
    {
        // The context, size, ids, listener and extra data given to the constructor are reused, so
        // the load matches the one requested before initialization.
        this.adapter.loadBanner(this.context, this.size, this.placementId, this.adUnitId, this.listener, this.extraData);
    }

    /**
     * The failure reason text is not passed on, so every initialization failure yields the same
     * error.
     */
    @Override
    public void onFailure(@Nullable String failureReason)
    {
        // Created with the factory's default arguments.
        this.listener.onAdFailedToLoad(adapter.errorFactory.createInitializationErrorDefault());
    }
}
