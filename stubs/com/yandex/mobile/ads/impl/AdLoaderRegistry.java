// Stand-in for the Yandex Mobile Ads SDK's AdLoaderRegistry: walks the mediation networks and creates each adapter by its class name.
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.util.Log;

import com.yandex.mobile.ads.base.model.MediationNetwork;

import java.util.List;

public class AdLoaderRegistry<T> {
    private static final String TAG = "AdLoaderRegistry";

    private final List<MediationNetwork> networks;
    private final AdRequestHelper requestHelper;
    private int next;

    public AdLoaderRegistry(List<MediationNetwork> networks, AdRequestHelper requestHelper,
            AdResponseHelper responseHelper) {
        this.networks = networks;
        this.requestHelper = requestHelper;
    }

    /** The loader of the next network whose adapter can be created, or null when none is left. */
    public AdLoader<T> getAdLoader(Context context, Class<T> adapterType) {
        while (next < networks.size()) {
            MediationNetwork network = networks.get(next++);
            try {
                Class<?> adapterClass = Class.forName(network.getAdapter());
                if (adapterType.isAssignableFrom(adapterClass)) {
                    T adapter = adapterType.cast(adapterClass.getDeclaredConstructor().newInstance());
                    return new AdLoader<>(adapter, network, requestHelper.getLocalExtras(context));
                }
                Log.w(TAG, network.getAdapter() + " is not a " + adapterType.getSimpleName());
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.w(TAG, "Cannot create adapter " + network.getAdapter(), e);
            }
        }
        return null;
    }
}
