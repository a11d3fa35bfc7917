/*
 * Wires the core ad runtime to whichever rewarded mediation adapter the network registry supplies.
 * The constructor builds the helpers, adapter provider, request and MediatedAdLoader from the load
 * controller, response and mediation data. It also keeps a RewardedAdapterLoader that the
 * MediatedAdLoader uses to load adapters. isLoaded and showAd query that same
 * RewardedAdapterLoader, so they only work once loadAd has reached an adapter.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.base.AdResponse;
import com.yandex.mobile.ads.base.model.MediationData;
import com.yandex.mobile.ads.impl.AdEventTracker;
import com.yandex.mobile.ads.impl.AdLoaderRegistry;
import com.yandex.mobile.ads.impl.AdRequestHelper;
import com.yandex.mobile.ads.impl.AdResponseHelper;
import com.yandex.mobile.ads.impl.AdRuntimeContext;
import com.yandex.mobile.ads.impl.MediatedAdController;
import com.yandex.mobile.ads.impl.MediatedAdLoader;
import com.yandex.mobile.ads.impl.MediationAdRequest;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadController;

/**
 * Loads and shows a mediated rewarded ad.
 */
public class MediatedRewardedLoader implements MediatedAdController {

    @NonNull
    private final MediatedAdLoader<MediatedRewardedAdapter, MediatedRewardedAdapterListener>
            loader;

    @NonNull
    private final MediatedRewardedAdapterListener listener;

    @NonNull
    private final RewardedAdapterLoader adapterLoader;

    /**
     * Everything is built once here, so one instance serves one response and its mediation
     * networks.
     */
    public MediatedRewardedLoader(@NonNull final RewardedAdLoadController loaderProvider,
                                  @NonNull final AdResponse<String> adResponse,
                                  @NonNull final MediationData mediationData) {
        final AdRuntimeContext runtimeContext = loaderProvider.getRuntimeContext();
        final AdRequestHelper requestHelper = new AdRequestHelper(runtimeContext);
        final AdResponseHelper responseHelper = new AdResponseHelper(runtimeContext, adResponse);
        // AdLoaderRegistry is built as a raw type, hence the unchecked suppression for the typed
        // assignment.
        @SuppressWarnings("unchecked")
        final AdLoaderRegistry<MediatedRewardedAdapter> factoryRegistry = new AdLoaderRegistry(
                mediationData.getMediationNetworks(), requestHelper, responseHelper);
        final RewardedAdapterProvider adapterProvider = new RewardedAdapterProvider(factoryRegistry);

        final AdEventTracker eventTracker = loaderProvider.getEventTracker();
        final MediationAdRequest mediationRequest = new MediationAdRequest(
                loaderProvider, mediationData, eventTracker);

        // This one instance is shared by the MediatedAdLoader, which loads adapters through it,
        // and by this class, which reads the chosen adapter from it.
        adapterLoader = new RewardedAdapterLoader();

        loader = new MediatedAdLoader<>(runtimeContext, eventTracker, adapterLoader, responseHelper,
                adapterProvider, mediationRequest);

        // The callback is given the loader as well as the controller, so it can react to adapter
        // results.
        listener = new RewardedLoadCallback(loaderProvider, loader);
    }

    @Override
    public void invalidate(@NonNull final Context context) {
        loader.invalidate(context);
    }

    @Override
    public void loadAd(@NonNull final Context context, @NonNull final AdResponse<String> response) {
        // Loading goes through the MediatedAdLoader with this class's callback as the adapter
        // listener.
        loader.loadAd(context, listener);
    }

    @Override
    public boolean isLoaded() {
        return adapterLoader.isLoaded();
    }

    @Override
    public void showAd() {
        // Does nothing when no adapter has been loaded yet.
        final MediatedRewardedAdapter adapter = adapterLoader.getAdapter();
        if (adapter != null) {
            adapter.showRewardedAd();
        }
    }
}
