/*
 * Returns fixed IronSource adapter info whose network SDK version is the same constant as the
 * adapter version.
 */
package com.yandex.mobile.ads.mediation.base

object IronSourceAdapterInfoProvider {

    fun getAdapterInfo(): MediatedAdapterInfo {
        return MediatedAdapterInfo.Builder()
            .setAdapterVersion("7.2.4.1")
            .setNetworkName("ironsource")
            .setNetworkSdkVersion("7.2.4.1")
            .build()
    }
}
