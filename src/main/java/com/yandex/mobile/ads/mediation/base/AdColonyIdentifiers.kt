/*
 * Holds the two non-null ids that parseIdentifiers requires together.
 */
package com.yandex.mobile.ads.mediation.base

internal data class AdColonyIdentifiers(
    val appId: String,
    val zoneId: String,
)
