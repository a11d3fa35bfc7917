package com.yandex.mobile.ads.mediation.base

/**
 * A data class which contains identifiers for the Mintegral SDK.
 *
 * @property appId App ID.
 * @property appKey App key.
 * @property placementId Placement ID.
 * @property adUnitId Ad unit ID.
 */
internal data class MintegralIdentifiers(
    val appId: String,
    val appKey: String,
    val placementId: String,
    val adUnitId: String,
)
