/*
 * Drives a mediated interstitial: the constructor builds the loading chain from the ad
 * environment, the response and its mediation network list, and the other methods delegate to that
 * chain. A MediatedAdLoader is given the adapter holder, an InterstitialAdLoaderFactory backed by
 * an AdLoaderRegistry over the mediation networks, and a MediationAdRequest. It reports through a
 * MediatedInterstitialListener built around that same loader. loadAd starts loading, isLoaded and
 * showAd consult the held adapter, and invalidate is passed to the loader.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.base.AdResponse;
import com.yandex.mobile.ads.base.model.MediationData;
import com.yandex.mobile.ads.impl.AdEnvironment;
import com.yandex.mobile.ads.impl.AdEventTracker;
import com.yandex.mobile.ads.impl.AdLoaderRegistry;
import com.yandex.mobile.ads.impl.AdRequestHelper;
import com.yandex.mobile.ads.impl.AdResponseHelper;
import com.yandex.mobile.ads.impl.AdRuntimeContext;
import com.yandex.mobile.ads.impl.MediatedAdController;
import com.yandex.mobile.ads.impl.MediatedAdLoader;
import com.yandex.mobile.ads.impl.MediationAdRequest;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener;

public class MediatedInterstitialController implements MediatedAdController {

    @NonNull
    private final MediatedAdapterHolder adapterHolder;
    @NonNull
    private final MediatedAdLoader<MediatedInterstitialAdapter, MediatedInterstitialAdapterListener>
            adLoader;
    /**
     * Built around adLoader in the constructor, so events it receives can reach back to the
     * loader. The same instance is passed on every loadAd call.
     */
    @NonNull
    private final MediatedInterstitialAdapterListener listener;

    /**
     * Constructs a new instance
     * @param environment ad loading environment
     * @param adResponse used ad response
     * @param mediationData ad response mediation data
     */
    public MediatedInterstitialController(
            @NonNull final AdEnvironment environment,
            @NonNull final AdResponse adResponse,
            @NonNull final MediationData mediationData) {
        // One runtime context is handed to both helpers and to the loader, so they all work from
        // the same environment.
        final AdRuntimeContext adRuntimeContext = environment.getRuntimeContext();
        final AdRequestHelper requestHelper = new AdRequestHelper(adRuntimeContext);
        final AdResponseHelper adResponseHelper = new AdResponseHelper(adRuntimeContext, adResponse);
        // The registry knows only the networks listed in this response's mediation data.
        final AdLoaderRegistry<MediatedInterstitialAdapter> adLoaderSource =
                new AdLoaderRegistry<MediatedInterstitialAdapter>(mediationData.getMediationNetworks(), requestHelper, adResponseHelper);
        final InterstitialAdLoaderFactory adLoaderFactory = new InterstitialAdLoaderFactory(adLoaderSource);
        final AdEventTracker adEventTracker = environment.getEventTracker();
        final MediationAdRequest mediationAdRequest =
                new MediationAdRequest(environment, mediationData, adEventTracker);

        // Shared holder: the loader fills it through loadAdapter, and showAd and isLoaded read from
        // it.
        adapterHolder = new MediatedAdapterHolder();

        adLoader = new MediatedAdLoader<>(
                adRuntimeContext,
                adEventTracker,
                adapterHolder,
                adResponseHelper,
                adLoaderFactory,
                mediationAdRequest
        );

        // Created last because it needs the finished adLoader.
        listener = new MediatedInterstitialListener(environment, adLoader);
    }

    @Override
    public void invalidate(@NonNull Context context) {
        adLoader.invalidate(context);
    }

    @Override
    public void showAd() {
        final MediatedInterstitialAdapter adapter = adapterHolder.getAdapter();
        // Does nothing before an adapter is held. It does not check whether the adapter finished
        // loading; isLoaded is that check.
        if (adapter != null) {
            adapter.showInterstitial();
        }
    }

    @Override
    public boolean isLoaded() {
        return adapterHolder.isAdapterLoaded();
    }

    @Override
    public void loadAd(@NonNull final Context context,
                       @NonNull final AdResponse<String> adResponse) {
        // Loading goes through the loader with this controller's single listener; the loader works
        // from the response given to the constructor.
        adLoader.loadAd(context, listener);
    }
}
