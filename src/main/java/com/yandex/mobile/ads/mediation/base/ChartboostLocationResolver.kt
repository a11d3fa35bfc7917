package com.yandex.mobile.ads.mediation.base

internal class ChartboostLocationResolver {

    /**
     * Resolves the location from Chartboost identifiers
     * @param identifiers The Chartboost identifiers containing location
     * @return The location, or default location if not specified
     */
    fun resolveLocation(identifiers: ChartboostIdentifiers): String {
        // A null location becomes "Default". An empty string is passed through unchanged.
        return when (identifiers.location) {
            null -> "Default"
            else -> identifiers.location
        }
    }
}
