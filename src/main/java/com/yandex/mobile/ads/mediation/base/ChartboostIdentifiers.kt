/*
 * Carries parsed Chartboost credentials; location stays null when no source supplies it.
 */
package com.yandex.mobile.ads.mediation.base

internal data class ChartboostIdentifiers(
    val appId: String,
    val appSignature: String,
    val location: String?,
)
