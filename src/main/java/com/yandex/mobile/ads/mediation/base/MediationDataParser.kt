/*
 * Reads the Tapjoy mediation settings from two maps: consent and age flags come from the caller's
 * local extras, and identifiers and bidding data come from the server extras. Each getter reads
 * the maps again on every call, so the class keeps no state beyond them. Every getter returns null
 * when a value is missing, has the wrong type or cannot be parsed.
 */
package com.yandex.mobile.ads.mediation.base

import android.text.TextUtils
import org.json.JSONObject

internal class MediationDataParser(
    private val localExtras: Map<String, Any>,
    private val serverExtras: Map<String, String>
) {

    /**
     * Null when the key is absent or its value is not a Boolean, because the safe cast never
     * throws.
     */
    fun getUserConsent(): Boolean? {
        return localExtras[EXTRA_USER_CONSENT] as? Boolean
    }

    fun getAgeRestrictedUser(): Boolean? {
        return localExtras[EXTRA_AGE_RESTRICTED_USER] as? Boolean
    }

    /**
     * Separate sdk_key and placement_name entries come first. Only a missing placement_name falls
     * back to composite_id, where "key/place/x" gives sdk key "key" and placement "place" and
     * overwrites any sdk_key read earlier. A blank half becomes null, and a composite with no
     * slash changes nothing, so the result is null unless both values end up non-null.
     */
    fun getIdentifiers(): TapjoyIdentifiers? {
        var tapJoyAppId = serverExtras[EXTRA_TAPJOY_SDK_KEY]
        var placementName = serverExtras[EXTRA_TAPJOY_PLACEMENT_NAME]

        if (placementName == null) {
            serverExtras[EXTRA_TAPJOY_COMPOSITE_ID]?.let { compositeIds ->
               val explodedIds = compositeIds.split("/")
               if (explodedIds.size >= 2) {
                   tapJoyAppId = explodedIds[0].ifBlank { null }
                   placementName = explodedIds[1].ifBlank { null }
               }
            }
        }

        return if (placementName != null && tapJoyAppId != null) {
            TapjoyIdentifiers(
                sdkKey = tapJoyAppId,
                placementName = placementName
            )
        } else {
            null
        }
    }

    /**
     * bidding_data must be JSON whose bid_id is itself a JSON string. A missing entry, an empty
     * bid_id or the literal "null" gives null, and any parse error is caught and also gives null.
     */
    fun getBiddingData(): HashMap<String, String>? {
        try {
            val bidInfoJson = serverExtras[EXTRA_BIDDING_DATA]

            if (bidInfoJson != null) {
                val bidId = JSONObject(bidInfoJson).getString("bid_id")
                if (!TextUtils.isEmpty(bidId) && BIDDING_DATA_NULL_VALUE != bidId) {
                    return parseBidData(bidId)
                }
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * getString throws when id or ext_data is missing, and the catch in getBiddingData turns that
     * into null.
     */
    private fun parseBidData(encodedBidInfo: String): HashMap<String, String> {
        val auctionData = HashMap<String, String>()
        val json = JSONObject(encodedBidInfo)

        val id = json.getString("id")
        val extData = json.getString("ext_data")

        auctionData["id"] = id
        auctionData["ext_data"] = extData

        return auctionData
    }

    private companion object {
        const val EXTRA_USER_CONSENT = "user_consent"
        const val EXTRA_AGE_RESTRICTED_USER = "age_restricted_user"

        const val EXTRA_TAPJOY_SDK_KEY = "sdk_key"
        const val EXTRA_TAPJOY_PLACEMENT_NAME = "placement_name"
        const val EXTRA_TAPJOY_COMPOSITE_ID = "composite_id"

        const val EXTRA_BIDDING_DATA = "bidding_data"
        const val BIDDING_DATA_NULL_VALUE = "null"
    }

}
