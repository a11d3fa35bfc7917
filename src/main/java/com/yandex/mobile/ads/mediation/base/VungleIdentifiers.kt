/*
 * Pairs the Vungle app id used for SDK initialization with a placement id.
 */
package com.yandex.mobile.ads.mediation.base

data class VungleIdentifiers(
    val appId: String,
    val placementId: String
)
