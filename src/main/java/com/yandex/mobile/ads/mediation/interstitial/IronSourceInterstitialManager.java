/*
 * Process-wide entry point for ironSource demand-only interstitials, created lazily as a
 * singleton. Each load applies privacy settings, installs the shared IronSourceDemandOnlyListener
 * on the SDK and initializes the SDK for the interstitial unit. It then registers the caller's
 * load listener under its instance id and asks the SDK to load. showAd points display events at
 * one instance listener before showing. setLoadListener removes a load registration and drops the
 * display listener.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.IronSource;
import com.yandex.mobile.ads.mediation.base.IronSourceDemandOnlyInitializer;
import com.yandex.mobile.ads.mediation.base.IronSourceLoadListener;
import com.yandex.mobile.ads.mediation.base.IronSourceParamsParser;
import com.yandex.mobile.ads.mediation.base.IronSourcePrivacyConfigurator;

final class IronSourceInterstitialManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * manager to other threads.
     */
    private static volatile IronSourceInterstitialManager instance;
    private static final Object lock = new Object();

    @NonNull
    private final IronSourceDemandOnlyInitializer manager = IronSourceDemandOnlyInitializer.getInstance();
    @NonNull
    private final IronSourcePrivacyConfigurator callbackHolder = new IronSourcePrivacyConfigurator();
    @NonNull
    private final IronSourceDemandOnlyListener eventListener = new IronSourceDemandOnlyListener();

    private IronSourceInterstitialManager() {
    }

    @NonNull
    public static IronSourceInterstitialManager getInstance() {
        // The outer check skips the lock once the manager exists; the inner check stops two
        // threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new IronSourceInterstitialManager();
                }
            }
        }
        return instance;
    }

    public void loadAd(@NonNull final Activity activity,
                       @NonNull final String appKey,
                       @NonNull final String instanceId,
                       @NonNull final IronSourceLoadListener listener,
                       @NonNull final IronSourceParamsParser paramsParser) {
        callbackHolder.applyPrivacySettings(paramsParser);

        // Set on every load, so the SDK reports to this manager's one listener.
        IronSource.setISDemandOnlyInterstitialListener(eventListener);

        manager.initDemandOnly(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
        // Registered before the load request, so a result that arrives right away still finds its
        // listener.
        eventListener.addLoadListener(instanceId, listener);
        IronSource.loadISDemandOnlyInterstitial(instanceId);
    }

    public void showAd(@NonNull final String instanceId,
                       @NonNull final IronSourceInstanceListener listener) {
        // Set before show so that the open callback reaches this listener. A later show for
        // another instance replaces it.
        eventListener.setEventListener(listener);

        IronSource.showISDemandOnlyInterstitial(instanceId);
    }

    public void setLoadListener(@Nullable final String instanceId,
                                @Nullable final IronSourceLoadListener listener) {
        if (instanceId != null && listener != null) {
            eventListener.removeLoadListener(instanceId, listener);
        }
        // Runs even when either argument is null, so display events stop reaching any instance
        // after this call.
        eventListener.setEventListener(null);
    }
}
