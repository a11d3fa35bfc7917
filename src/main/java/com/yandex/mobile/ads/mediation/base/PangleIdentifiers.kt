package com.yandex.mobile.ads.mediation.base

/**
 * A data class which contains identifiers for the Pangle SDK.
 *
 * @property appId The app ID, used to identify the app within the Pangle SDK.
 * @property placementId The placement ID, used to identify for which ad slot the ad request is created.
 */
internal data class PangleIdentifiers(
    val appId: String,
    val placementId: String,
)
