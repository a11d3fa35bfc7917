/*
 * Acts as a process-wide singleton that drives IronSource demand-only rewarded video. It owns one
 * IronSourceRewardedListener shared by all loads and shows. loadAd applies privacy settings,
 * initializes the SDK for rewarded video, registers the load listener, and then requests the ad.
 * showAd installs the show listener before asking the SDK to show. unregister detaches listeners
 * when an adapter is done.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.IronSource;
import com.yandex.mobile.ads.mediation.base.IronSourceDemandOnlyInitializer;
import com.yandex.mobile.ads.mediation.base.IronSourceLoadListener;
import com.yandex.mobile.ads.mediation.base.IronSourceParamsParser;
import com.yandex.mobile.ads.mediation.base.IronSourcePrivacyConfigurator;

final class IronSourceRewardedManager {

    private static final Object lock = new Object();
    /**
     * Declared volatile so the unsynchronized first read in getInstance sees a fully constructed
     * manager.
     */
    private static volatile IronSourceRewardedManager instance;

    @NonNull
    private final IronSourceRewardedListener listener;
    @NonNull
    private final IronSourceDemandOnlyInitializer baseManager;
    @NonNull
    private final IronSourcePrivacyConfigurator callbackHolder;

    private IronSourceRewardedManager() {
        callbackHolder = new IronSourcePrivacyConfigurator();
        baseManager = IronSourceDemandOnlyInitializer.getInstance();
        listener = new IronSourceRewardedListener();
    }

    @NonNull
    public static IronSourceRewardedManager getInstance() {
        // Use the double-check idiom to avoid heavy call to synchronization.
        IronSourceRewardedManager manager = instance;
        if (manager == null) {
            synchronized (lock) {
                // Re-reads the field inside the lock, so that when two threads race past the first
                // check only one creates the manager.
                manager = instance;
                if (manager == null) {
                    instance = manager = new IronSourceRewardedManager();
                }
            }
        }
        return manager;
    }

    /**
     * Removes the load listener only when both id and listener are non-null, but always clears the
     * show listener.
     */
    public void unregister(@Nullable String id, @Nullable IronSourceLoadListener loadListener) {
        if (id != null && loadListener != null) {
            listener.removeLoadListener(id, loadListener);
        }
        listener.setRewardedListener(null);
    }

    public void loadAd(@NonNull Activity activity, @NonNull String appKey,
                       @NonNull String instanceId,
                       @NonNull IronSourceLoadListener loadListener,
                       @NonNull IronSourceParamsParser paramsParser) {
        // Privacy settings are applied before SDK initialization and before the load request.
        callbackHolder.applyPrivacySettings(paramsParser);
        baseManager.initDemandOnly(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        // The load listener is registered before the load is requested, so an early success or
        // failure callback finds it in the registry.
        listener.addLoadListener(instanceId, loadListener);
        // The same shared listener is set on every load, which keeps it as the SDK's demand-only
        // rewarded listener.
        IronSource.setISDemandOnlyRewardedVideoListener(listener);
        IronSource.loadISDemandOnlyRewardedVideo(instanceId);
    }

    public void showAd(@NonNull String instanceId,
                       @NonNull IronSourceRewardedAdListener listener) {
        // The show listener is set before the show call so that opened, rewarded and closed events
        // for this instance reach it.
        this.listener.setRewardedListener(listener);
        IronSource.showISDemandOnlyRewardedVideo(instanceId);
    }
}
