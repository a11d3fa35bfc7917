// Stand-in for the Yandex Mobile Ads SDK's ImpressionDataProvider: an impression's data naming the network that showed the ad.
package com.yandex.mobile.ads.impl;

import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionDataProvider {
    private final MediatedAdLoader<?, ?> adLoader;

    public ImpressionDataProvider(MediatedAdLoader<?, ?> adLoader) {
        this.adLoader = adLoader;
    }

    public ImpressionData getImpressionData() {
        MediatedAdapterInfo info = adLoader.getAdapterInfo();
        JSONObject network = new JSONObject();
        try {
            if (info != null) {
                network.put("name", info.getNetworkName());
                network.put("adapter", info.getAdapterVersion());
            }
            String rawData = new JSONObject().put("network", network).toString();
            return () -> rawData;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
