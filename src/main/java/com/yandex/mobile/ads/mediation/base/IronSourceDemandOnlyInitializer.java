/*
 * Process-wide singleton that runs IronSource demand-only initialization at most once per ad unit
 * type, remembering initialized types in a lock-guarded set. The first activity and app key passed
 * for a type are the ones used; later calls for that type do nothing.
 */
package com.yandex.mobile.ads.mediation.base;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;

import java.util.HashSet;
import java.util.Set;

public final class IronSourceDemandOnlyInitializer {

    private static volatile IronSourceDemandOnlyInitializer instance;
    private static final Object instanceLock = new Object();
    private static final Object demandOnlyLock = new Object();

    @NonNull
    public static IronSourceDemandOnlyInitializer getInstance() {
        // Double-checked locking: the volatile field and the second read inside the lock keep two
        // threads from creating separate instances.
        IronSourceDemandOnlyInitializer localInstance = instance;
        if (localInstance == null) {
            synchronized (instanceLock) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new IronSourceDemandOnlyInitializer();
                }
            }
        }
        return localInstance;
    }

    @NonNull
    private final Set<IronSource.AD_UNIT> initializedAdUnits = new HashSet<>();


    private IronSourceDemandOnlyInitializer() {
    }

    public void initDemandOnly(@NonNull Activity activity, @NonNull String appKey, @NonNull IronSource.AD_UNIT adUnitType) {
        synchronized (demandOnlyLock) {
            // The check and the add run under one lock, so concurrent calls for the same type
            // initialize it only once.
            if (!initializedAdUnits.contains(adUnitType)) {
                IronSource.initISDemandOnly(activity, appKey, adUnitType);
                initializedAdUnits.add(adUnitType);
            }
        }
    }
}
