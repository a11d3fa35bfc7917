package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

import com.my.target.common.MyTargetVersion;

/**
 * Adapter info of the myTarget adapters: the adapter version is the SDK version with one more
 * digit, as for the other networks.
 */
public class MyTargetAdapterInfoProvider {

    /**
     * An SDK version "a.b.c" gives adapter version "a.b.c.0"; both come from the same constant.
     */
    @NonNull
    public MediatedAdapterInfo getAdapterInfo() {
        return new MediatedAdapterInfo.Builder()
                .setAdapterVersion(MyTargetVersion.VERSION + ".0")
                .setNetworkName("mytarget")
                .setNetworkSdkVersion(MyTargetVersion.VERSION)
                .build();
    }
}
