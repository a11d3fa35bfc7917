// Stand-in for the Yandex Mobile Ads SDK's common base of mediation adapters: each tells its adapter info.
package com.yandex.mobile.ads.mediation.base;

public abstract class MediatedAdapterPrototype {
    public abstract MediatedAdapterInfo getAdapterInfo();
}
