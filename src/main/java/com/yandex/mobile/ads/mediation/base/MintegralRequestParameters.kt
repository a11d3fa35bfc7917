/*
 * Turns the local and server extras maps into what a Mintegral request needs: four identifiers, a
 * bid id, user consent and size hints. Each property is recomputed from the maps on every read and
 * gives null, not an exception, when a value is missing or malformed.
 */
package com.yandex.mobile.ads.mediation.base

import org.json.JSONObject

/**
 * Request parameters for the Mintegral SDK.
 */
internal class MintegralRequestParameters(
    private val localExtras: Map<String, Any>,
    private val serverExtras: Map<String, String>,
) {
    /**
     * The Mintegral identifiers taken from the separate server extras, or from the composite ID
     * when any of them is blank.
     */
    val identifiers: MintegralIdentifiers?
        get() {
            var appId = serverExtras["app_id"]
            var appKey = serverExtras["app_key"]
            var placementId = serverExtras["placement_id"]
            var adUnitId = serverExtras["unit_id"]

            // If any separate value is null or blank, all four are replaced from composite_id, but
            // only when it has at least four parts; otherwise the separate values stay, and the
            // check below rejects only null ones.
            if (appId.isNullOrBlank() || appKey.isNullOrBlank() || placementId.isNullOrBlank() || adUnitId.isNullOrBlank()) {
                val compositeId = serverExtras["composite_id"]
                if (compositeId != null) {
                    // For example "a/b/c/d" gives a, b, c and d, extra parts are ignored, and
                    // "a//c/d" makes appKey null, so the result is null.
                    val identifiers = compositeId.split("/")
                    if (identifiers.size >= 4) {
                        appId = identifiers[0].ifBlank { null }
                        appKey = identifiers[1].ifBlank { null }
                        placementId = identifiers[2].ifBlank { null }
                        adUnitId = identifiers[3].ifBlank { null }
                    }
                }
            }

            return if (appId != null && appKey != null && placementId != null && adUnitId != null) {
                MintegralIdentifiers(
                    appId = appId,
                    appKey = appKey,
                    placementId = placementId,
                    adUnitId = adUnitId,
                )
            } else {
                null
            }
        }

    val biddingToken: String?
        get() = runCatching {
            val biddingData = serverExtras["bidding_data"].orEmpty()
            if (biddingData.isEmpty()) {
                // Inside runCatching this return leaves the getter with null; malformed JSON or a
                // missing bid_id is caught and also gives null, as does the literal text "null".
                return null
            }

            val jsonObject = JSONObject(biddingData)
            jsonObject.getString("bid_id")
                .takeIf { bidId -> bidId.isNotEmpty() && bidId != "null" }
        }.getOrNull()

    val userConsent: Boolean?
        get() = localExtras["user_consent"] as? Boolean

    /**
     * Local sizes count only when stored as Int; a Long or String gives null.
     */
    val localWidth: Int?
        get() = localExtras["width"] as? Int

    val localHeight: Int?
        get() = localExtras["height"] as? Int

    /**
     * Server sizes are parsed from text, so "320" gives 320 and "320px" gives null.
     */
    val serverWidth: Int?
        get() = serverExtras["width"]?.toIntOrNull()

    val serverHeight: Int?
        get() = serverExtras["height"]?.toIntOrNull()
}
