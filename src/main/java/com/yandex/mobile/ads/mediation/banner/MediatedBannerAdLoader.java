/*
 * Wires up one mediated banner load. From the banner controller it builds the request and response
 * helpers, a registry of adapter loaders over the mediation networks, an attempt requester and the
 * generic MediatedAdLoader. It then creates a MediatedBannerListener that receives adapter
 * callbacks and places views into the banner's container. loadAd and invalidate only delegate to
 * that loader and pass the same listener every time, so first-load versus reload state persists
 * across calls on this object.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.banner.BannerAdController;
import com.yandex.mobile.ads.base.AdResponse;
import com.yandex.mobile.ads.base.model.MediationData;
import com.yandex.mobile.ads.impl.AdEventTracker;
import com.yandex.mobile.ads.impl.AdLoadStrategy;
import com.yandex.mobile.ads.impl.AdLoaderFactory;
import com.yandex.mobile.ads.impl.AdLoaderRegistry;
import com.yandex.mobile.ads.impl.AdRequestHelper;
import com.yandex.mobile.ads.impl.AdResponseHelper;
import com.yandex.mobile.ads.impl.AdRuntimeContext;
import com.yandex.mobile.ads.impl.MediatedAdLoader;
import com.yandex.mobile.ads.impl.MediationAdRequest;

public class MediatedBannerAdLoader implements AdLoadStrategy
{
    private final MediatedAdLoader<MediatedBannerAdapter, MediatedBannerAdapter.MediatedBannerAdapterListener> adapterLoader;
    private final MediatedBannerAdapter.MediatedBannerAdapterListener adapterListener;

    public MediatedBannerAdLoader(
            final @NonNull BannerAdController banner,
            final @NonNull AdResponse<String> adResponse,
            final @NonNull MediationData mediationData
    ) {
        AdRuntimeContext runtimeContext = banner.getRuntimeContext();


        // BannerParamsProvider adds the banner width and height to local extras. Both helpers
        // share one runtime context, so size and response data come from the same place.
        AdRequestHelper requestHelper = new BannerParamsProvider(runtimeContext);
        AdResponseHelper responseHelper = new AdResponseHelper(runtimeContext, adResponse);
        AdLoaderFactory<MediatedBannerAdapter> adLoaderFactory = new BannerAdLoaderFactory(
                new AdLoaderRegistry<>(mediationData.getMediationNetworks(), requestHelper, responseHelper));
        AdEventTracker adEventTracker = banner.getEventTracker();
        MediationAdRequest adAttemptRequester = new MediationAdRequest(
                banner, mediationData, adEventTracker);

        adapterLoader = new MediatedAdLoader<>(runtimeContext, adEventTracker,
                new BannerAdapterInvoker(), responseHelper,
                adLoaderFactory, adAttemptRequester);

        // The container may be null, in which case BannerViewContainer skips inserting views.
        @Nullable ViewGroup adView = banner.getContainerView();
        BannerViewContainer viewContainer = new BannerViewContainer(adView);

        adapterListener = new MediatedBannerListener(banner, adapterLoader, viewContainer);
    }

    @Override
    public void invalidate(@NonNull Context context) {
        adapterLoader.invalidate(context);
    }

    @Override
    public void loadAd(@NonNull Context context, @NonNull AdResponse<String> adResponse) {
        // The adResponse argument is not read here; responseHelper keeps the one given to the
        // constructor.
        adapterLoader.loadAd(context, adapterListener);
    }
}
