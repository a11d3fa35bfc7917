/*
 * Reads typed mediation settings out of two maps: local extras that hold objects and server extras
 * that hold strings. Every property is a getter, so each read recomputes its value from the maps
 * and nothing is cached. Local flags and sizes are returned only when the stored value already has
 * the expected type, while server sizes are parsed from text. A type mismatch or a parse failure
 * yields null instead of an exception.
 */
package com.yandex.mobile.ads.mediation.base

class MediationExtras(
    private val localExtras: Map<String, Any?>,
    private val serverExtras: Map<String, String>,
) {
    val ageRestrictedUser: Boolean?
        get() = localExtras[Keys.AGE_RESTRICTED_USER] as? Boolean

    val userConsent: Boolean?
        get() = localExtras[Keys.USER_CONSENT] as? Boolean

    /**
     * Needs both ids. An explicit placement_id wins; otherwise composite_id is split on "/". For
     * example, "abc/xyz" gives app "abc" and placement "xyz", overriding any app_id. For "abc/",
     * the blank placement becomes null, so the result is null. A composite with no slash keeps
     * app_id but leaves placement null, which also gives null.
     */
    val adIds: VungleIdentifiers?
        get() {
            var appId = serverExtras[Keys.APP_ID]
            var placementId = serverExtras[Keys.PLACEMENT_ID]
            // Without a placement id, fall back to a composite id of the form "appId/placementId"
            if (placementId == null) {
                val compositeId = serverExtras[Keys.COMPOSITE_ID]
                if (compositeId != null) {
                    val tokens = compositeId.split("/")
                    if (tokens.size >= 2) {
                        appId = tokens[0].ifBlank { null }
                        placementId = tokens[1].ifBlank { null }
                    }
                }
            }
            return if (placementId != null && appId != null) {
                VungleIdentifiers(appId, placementId)
            } else {
                null
            }
        }

    val height: Int?
        get() = try {
            // If the key is absent or its value is not an Int (a Long, for example), the failing
            // cast is caught and becomes null.
            localExtras["height"] as Int
        } catch (e: Exception) {
            null
        }

    val width: Int?
        get() = try {
            localExtras["width"] as Int
        } catch (e: Exception) {
            null
        }

    val serverHeight: Int?
        get() = try {
            // "300" parses to 300, while "abc" throws NumberFormatException and becomes null. A
            // missing key short-circuits to null without parsing.
            serverExtras["height"]?.toInt()
        } catch (e: Exception) {
            null
        }

    val serverWidth: Int?
        get() = try {
            serverExtras["width"]?.toInt()
        } catch (e: Exception) {
            null
        }

    private object Keys {
        const val AGE_RESTRICTED_USER = "age_restricted_user"
        const val USER_CONSENT = "user_consent"
        const val APP_ID = "app_id"
        const val PLACEMENT_ID = "placement_id"
        const val COMPOSITE_ID = "composite_id"
    }
}
