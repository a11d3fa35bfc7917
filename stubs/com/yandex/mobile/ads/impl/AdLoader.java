// Stand-in for the Yandex Mobile Ads SDK's AdLoader: one network's adapter with the extras to load it with.
package com.yandex.mobile.ads.impl;

import com.yandex.mobile.ads.base.model.MediationNetwork;

import java.util.Map;

public class AdLoader<T> {
    private final T adapter;
    private final MediationNetwork network;
    private final Map<String, Object> localExtras;

    public AdLoader(T adapter, MediationNetwork network, Map<String, Object> localExtras) {
        this.adapter = adapter;
        this.network = network;
        this.localExtras = localExtras;
    }

    public T getAdapter() {
        return adapter;
    }

    public MediationNetwork getNetwork() {
        return network;
    }

    public Map<String, Object> getLocalExtras() {
        return localExtras;
    }

    public Map<String, String> getServerExtras() {
        return network.getNetworkData();
    }
}
