/*
 * Reads Chartboost credentials, privacy flags and sizes from a request's local and server extras,
 * mirroring the AdColony parser except in how identifiers fall back. parseIdentifiers returns null
 * unless both an app id and a signature are found. The other getters return null for missing,
 * mistyped or unparsable values.
 */
package com.yandex.mobile.ads.mediation.base

internal class ChartboostDataParser(
    private val localExtras: Map<String, Any>,
    private val serverExtras: Map<String, String>,
) {

    /**
     * Maps null, empty and whitespace-only text to null, so blank composite parts count as
     * missing.
     */
    private fun nullIfBlank(s: String?): String? = if (s.isNullOrBlank()) null else s

    fun parseIdentifiers(): ChartboostIdentifiers? {
        var appId = serverExtras["app_id"]
        var appSignature = serverExtras["app_signature"]
        var location = serverExtras["location"]

        // Falls back to composite_id when either credential is null or blank. For example,
        // "id1/sig1/main" gives id1, sig1 and location main. A third part overrides any value from
        // the separate location key.
        if (appId.isNullOrBlank() || appSignature.isNullOrBlank()) {
            val compositeId = serverExtras["composite_id"]
            if (compositeId != null) {
                val ids = compositeId.split("/")
                if (ids.size >= 2) {
                    appId = nullIfBlank(ids[0])
                    appSignature = nullIfBlank(ids[1])
                }
                if (ids.size >= 3) {
                    location = nullIfBlank(ids[2])
                }
            }
        }

        return if (appId != null && appSignature != null) {
            ChartboostIdentifiers(
                appId = appId,
                appSignature = appSignature,
                location = location,
            )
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

    /**
     * Non-numeric text such as "abc" makes toInt throw, and the catch returns null.
     */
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
