/*
 * Reads AppLovin settings from two mediation parameter maps. Privacy flags and typed dimensions
 * come from the object map; credentials, the bid ID and text dimensions come from the string map.
 * Each getter does its own lookup and returns null, rather than throwing, for a missing or
 * malformed value.
 */
package com.yandex.mobile.ads.mediation.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * Utility class for accessing and parsing AppLovin global parameters set via mediated network configuration.
 */
public class AppLovinParamsParser {

    @NonNull
    private final Map<String, Object> objectParams;
    @NonNull
    private final Map<String, String> stringParams;

    public AppLovinParamsParser(@NonNull Map<String, Object> objectParams,
                                @NonNull Map<String, String> stringParams) {
        this.objectParams = objectParams;
        this.stringParams = stringParams;
    }

    /**
     * Used when only string parameters exist, as for bid token loading; the object-map getters
     * then always return null.
     */
    public AppLovinParamsParser(@NonNull Map<String, String> stringParams) {
        this.objectParams = Collections.emptyMap();
        this.stringParams = stringParams;
    }

    /**
     * Whether a user should receive age-restricted ads.
     *
     * @return whether a user age restricted. Returns null, if this setting has not yet been provided.
     */
    @Nullable
    public Boolean getAgeRestrictedUser() {
        Object isAgeRestricted = objectParams.get("age_restricted_user");
        if (isAgeRestricted instanceof Boolean) {
            return (Boolean) isAgeRestricted;
        }
        return null;
    }

    /**
     * Parses AppLovin credentials from mediation parameters.
     *
     * @return parsed credentials or null if credentials cannot be resolved successfully
     */
    @Nullable
    public AppLovinCredentials getCredentials() {
        // sdk_key and zone_id take precedence; composite_id is read only when zone_id is absent.
        String sdkKey = stringParams.get("sdk_key");
        String zoneId = stringParams.get("zone_id");
        if (zoneId == null) {
            String compositeId = stringParams.get("composite_id");
            if (compositeId != null) {
                // Example: "key/zone" gives key "key" and zone "zone", replacing any sdk_key
                // value. "/zone" gives a null key and zone "zone". "key/" splits to one element,
                // because split drops trailing empty strings, so no zone is set and null is
                // returned. Parts after the second are ignored.
                String[] credentialsArray = compositeId.split("/");
                if (credentialsArray.length >= 2) {
                    sdkKey = credentialsArray[0];
                    if (TextUtils.isEmpty(sdkKey)) {
                        sdkKey = null;
                    }
                    zoneId = credentialsArray[1];
                    if (TextUtils.isEmpty(zoneId)) {
                        zoneId = null;
                    }
                }
            }
        }

        // The zone ID is the only required value; emptiness is checked only for composite parts,
        // so an empty direct zone_id still passes.
        if (zoneId != null) {
            return new AppLovinCredentials(sdkKey, zoneId);
        }

        return null;
    }

    /**
     * Parses bid id from bidding data.
     *
     * @return parsed bid id, or null if bid id cannot be parsed
     */
    @Nullable
    public String getBidId() {
        String bidId = null;
        try {
            String biddingData = stringParams.get("bidding_data");
            if (biddingData != null) {
                // Expects bidding_data to be a JSON object with a bid_id entry. Malformed JSON or
                // a missing key throws and is swallowed, leaving null. An empty value, or a JSON
                // null that getString returns as the text "null", also yields null.
                JSONObject jsonBidData = new JSONObject(biddingData);
                bidId = jsonBidData.getString("bid_id");
                if (TextUtils.isEmpty(bidId) || "null".equals(bidId)) {
                    bidId = null;
                }
            }
        } catch (Exception exception) {
            // Return null bidId.
        }

        return bidId;
    }

    @Nullable
    public Boolean getUserConsent() {
        Object userConsent = objectParams.get("user_consent");
        return userConsent instanceof Boolean ? (Boolean) userConsent : null;
    }

    @Nullable
    public Integer getHeight() {
        try {
            // A value of another type, such as the String "50", makes the cast throw
            // ClassCastException, which yields null; a missing key yields null directly.
            return (Integer) objectParams.get("height");
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    public Integer getWidth() {
        try {
            return (Integer) objectParams.get("width");
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    public Integer parseHeight() {
        try {
            // Integer.valueOf throws on null or non-numeric text such as "50px", giving null; "50"
            // gives 50.
            return Integer.valueOf(stringParams.get("height"));
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    public Integer parseWidth() {
        try {
            return Integer.valueOf(stringParams.get("width"));
        } catch (Exception ignored) {
            return null;
        }
    }
}
