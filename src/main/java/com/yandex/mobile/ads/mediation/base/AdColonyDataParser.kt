/*
 * Reads AdColony identifiers, privacy flags and sizes from a request's two extras maps. Local
 * extras hold typed values read by safe cast, so a value of the wrong type, such as the String
 * "true" for a Boolean, yields null. Server extras hold strings, so sizes are parsed from text,
 * and a non-numeric value such as "320px" makes toInt throw, which the catch turns into null.
 */
package com.yandex.mobile.ads.mediation.base

internal class AdColonyDataParser(
    private val localExtras: Map<String, Any>,
    private val serverExtras: Map<String, String>,
) {

    /**
     * Prefers the separate app_id and zone_id keys and reads composite_id only when zone_id is
     * absent. Its first two slash-separated parts then replace both ids, so "app1/zoneA" gives
     * app1 and zoneA. A composite without a slash, such as "app1", leaves zoneId null, so the
     * result is null.
     */
    fun parseIdentifiers(): AdColonyIdentifiers? {
        var appId = serverExtras["app_id"]
        var zoneId = serverExtras["zone_id"]

        // Composite format support: "app_id/zone_id"
        if (zoneId == null) {
            val compositeId = serverExtras["composite_id"]
            if (compositeId != null) {
                val ids = compositeId.split("/")
                if (ids.size >= 2) {
                    appId = ids[0].takeIf { !it.isNullOrBlank() }
                    zoneId = ids[1].takeIf { it.isNotBlank() }
                }
            }
        }

        return if (appId != null && zoneId != null) {
            AdColonyIdentifiers(appId = appId, zoneId = zoneId)
        } else null
    }

    fun getUserConsent(): Boolean? {
        return localExtras["user_consent"] as? Boolean
    }

    fun getAgeRestrictedUser(): Boolean? {
        return localExtras["age_restricted_user"] as? Boolean
    }

    fun getLocalWidth(): Int? {
        return try {
            localExtras["width"] as? Int
        } catch (e: Exception) {
            null
        }
    }

    fun getLocalHeight(): Int? {
        return try {
            localExtras["height"] as? Int
        } catch (e: Exception) {
            null
        }
    }

    fun getServerWidth(): Int? {
        return try {
            serverExtras["width"]?.toInt()
        } catch (e: Exception) {
            null
        }
    }

    fun getServerHeight(): Int? {
        return try {
            serverExtras["height"]?.toInt()
        } catch (e: Exception) {
            null
        }
    }
}
