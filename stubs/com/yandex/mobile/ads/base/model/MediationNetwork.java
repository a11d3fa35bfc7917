// Stand-in for the Yandex Mobile Ads SDK's MediationNetwork: the adapter class to use and its server extras.
package com.yandex.mobile.ads.base.model;

import java.util.Map;

public class MediationNetwork {
    private final String adapter;
    private final Map<String, String> networkData;

    public MediationNetwork(String adapter, Map<String, String> networkData) {
        this.adapter = adapter;
        this.networkData = networkData;
    }

    public String getAdapter() {
        return adapter;
    }

    public Map<String, String> getNetworkData() {
        return networkData;
    }
}
