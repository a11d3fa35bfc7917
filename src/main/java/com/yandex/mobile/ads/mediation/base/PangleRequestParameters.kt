/*
 * Reads Pangle identifiers, a bid id, and consent and age-restriction flags from the local and
 * server extras maps, recomputing each value on every read and giving null when one is missing or
 * malformed.
 */
package com.yandex.mobile.ads.mediation.base

import android.text.TextUtils
import org.json.JSONObject

/**
 * Request parameters for the Pangle SDK.
 */
internal class PangleRequestParameters(
    private val localExtras: Map<String, Any>,
    private val serverExtras: Map<String, String>,
) {
    /**
     * Which identifiers for the Pangle SDK to use.
     */
    val identifiers: PangleIdentifiers?
        get() {
            var appId = serverExtras["app_id"]
            var placementId = serverExtras["placement_id"]

            // The composite fallback runs only when placement_id is absent and then also overrides
            // app_id, so "123/456" gives app 123 and placement 456, while "123/" leaves
            // placementId null and the result null.
            if (placementId == null) {
                val compositeId = serverExtras["composite_id"]
                if (compositeId != null) {
                    val identifiers = compositeId.split("/")
                    if (identifiers.size >= 2) {
                        appId = identifiers[0].ifBlank { null }
                        placementId = identifiers[1].ifBlank { null }
                    }
                }
            }

            return if (placementId != null && appId != null) {
                PangleIdentifiers(
                    appId = appId,
                    placementId = placementId,
                )
            } else {
                null
            }
        }

    /**
     * Bidding token.
     */
    val biddingToken: String?
        get() {
            val biddingData = serverExtras["bidding_data"] ?: return null

            return try {
                val jsonObject = JSONObject(biddingData)
                jsonObject.getString("bid_id")
            } catch (e: Exception) {
                // This returns null from the getter on malformed JSON or a missing bid_id; a
                // parsed empty token or the text "null" is dropped by the filter below.
                return null
            }.takeIf { token ->
                !TextUtils.isEmpty(token) && token != "null"
            }
        }

    /**
     * User consent value.
     */
    val userConsent: Boolean?
        get() = localExtras["user_consent"] as? Boolean

    /**
     * Is user age restricted.
     */
    val ageRestricted: Boolean?
        get() = localExtras["age_restricted_user"] as? Boolean
}
