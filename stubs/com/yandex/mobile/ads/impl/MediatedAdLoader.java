// Stand-in for the Yandex Mobile Ads SDK's MediatedAdLoader: loads the mediation networks' adapters one after another until one loads.
package com.yandex.mobile.ads.impl;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterPrototype;

public class MediatedAdLoader<A extends MediatedAdapterPrototype, L> {
    private final AdEventTracker eventTracker;
    private final MediatedAdapterLoader adapterLoader;
    private final AdResponseHelper responseHelper;
    private final AdLoaderFactory<A> loaderFactory;
    private final MediationAdRequest adRequest;
    private AdLoader<A> current;

    public MediatedAdLoader(AdRuntimeContext runtimeContext, AdEventTracker eventTracker,
            MediatedAdapterLoader adapterLoader, AdResponseHelper responseHelper,
            AdLoaderFactory<A> loaderFactory, MediationAdRequest adRequest) {
        this.eventTracker = eventTracker;
        this.adapterLoader = adapterLoader;
        this.responseHelper = responseHelper;
        this.loaderFactory = loaderFactory;
        this.adRequest = adRequest;
    }

    /** Loads the next network's adapter; with no network left, the ad fails with no fill. */
    public void loadAd(Context context, L listener) {
        current = loaderFactory.createLoader(context);
        if (current == null) {
            adRequest.onFailure(new AdRequestError(AdRequestError.Code.NO_FILL, "No ad from the mediation networks"));
            return;
        }
        adRequest.onAttempt(current.getNetwork());
        adapterLoader.loadAdapter(context, current.getAdapter(), listener,
                current.getLocalExtras(), current.getServerExtras());
    }

    public void onAdLoaded(Context context) {
        eventTracker.trackEvent("adapter loaded: " + adapterName());
    }

    public void onAdReloaded(Context context) {
        eventTracker.trackEvent("adapter reloaded: " + adapterName());
    }

    /** Drops the failed adapter and moves to the next network; ignored once invalidated. */
    public void onAdFailedToLoad(Context context, MediatedAdapterError error, L listener) {
        if (current == null) {
            return;
        }
        eventTracker.trackEvent("adapter failed: " + adapterName() + " " + error.getCode()
                + " " + error.getDescription());
        adapterLoader.invalidateAdapter(current.getAdapter());
        loadAd(context, listener);
    }

    /** A failed reload keeps the ad already shown; the owner is told. */
    public void onAdFailedToReload(Context context, MediatedAdapterError error, L listener) {
        eventTracker.trackEvent("adapter failed to reload: " + error.getCode());
        adRequest.onFailure(new AdRequestError(error.getCode(), error.getDescription()));
    }

    public void onAdClicked(Context context) {
        eventTracker.trackEvent("adapter clicked");
        adRequest.onClick();
    }

    public void onAdImpression(Context context) {
        eventTracker.trackEvent("adapter impression");
    }

    public void onAdShown(Context context) {
        eventTracker.trackEvent("adapter shown");
    }

    public boolean tracksImpressionOnShow() {
        return responseHelper.tracksImpressionOnShow();
    }

    /** The info of the adapter loading or loaded now, or null before any. */
    public MediatedAdapterInfo getAdapterInfo() {
        return current == null ? null : current.getAdapter().getAdapterInfo();
    }

    private String adapterName() {
        return current == null ? null : current.getNetwork().getAdapter();
    }

    public void invalidate(Context context) {
        if (current != null) {
            adapterLoader.invalidateAdapter(current.getAdapter());
            current = null;
        }
    }
}
