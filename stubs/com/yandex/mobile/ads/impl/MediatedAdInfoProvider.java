// Stand-in for the Yandex Mobile Ads SDK's MediatedAdInfoProvider: the loaded ad's info (its adapter's info).
package com.yandex.mobile.ads.impl;

import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;

public class MediatedAdInfoProvider {
    private final MediatedAdLoader<?, ?> adLoader;

    public MediatedAdInfoProvider(MediatedAdLoader<?, ?> adLoader) {
        this.adLoader = adLoader;
    }

    public MediatedAdapterInfo getAdInfo() {
        return adLoader.getAdapterInfo();
    }
}
