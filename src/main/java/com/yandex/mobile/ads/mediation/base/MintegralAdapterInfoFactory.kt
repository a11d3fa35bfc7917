package com.yandex.mobile.ads.mediation.base

/**
 * A factory that provides information about the Mintegral SDK adapter.
 */
internal class MintegralAdapterInfoFactory {
    /**
     * Creates an instance of [MediatedAdapterInfo] object
     * which provides the following information about the Mintegral SDK adapter.
     *
     * @return Information about the mediated SDK.
     */
    fun createAdapterInfo(): MediatedAdapterInfo {
        // The adapter version and the network SDK version are fixed strings here, so they must be
        // updated by hand whenever the bundled Mintegral SDK changes.
        return MediatedAdapterInfo.Builder()
            .setAdapterVersion("16.3.11.0")
            .setNetworkSdkVersion("MAL_16.3.11")
            .setNetworkName("mintegral")
            .build()
    }
}
