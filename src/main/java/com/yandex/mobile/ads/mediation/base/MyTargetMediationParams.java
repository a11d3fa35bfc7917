package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.Map;

/**
 * Parameters of a myTarget request: the slot id and bid id from the server extras, and the banner
 * size (the minimum from the server extras and the target from the local extras, in dp).
 */
public class MyTargetMediationParams {

    @NonNull
    private final Map<String, Object> localExtras;
    @NonNull
    private final Map<String, String> serverExtras;

    public MyTargetMediationParams(@NonNull final Map<String, Object> localExtras,
            @NonNull final Map<String, String> serverExtras) {
        this.localExtras = localExtras;
        this.serverExtras = serverExtras;
    }

    /**
     * slot_id arrives as text; "123" gives 123, while a missing or non-numeric value gives null.
     */
    @Nullable
    public Integer getSlotId() {
        return parseInteger(serverExtras.get("slot_id"));
    }

    /**
     * The bid_id of the bidding_data JSON, or null when there is none.
     */
    @Nullable
    public String getBidId() {
        try {
            // A missing bidding_data, JSON that does not parse or no bid_id key throws and is
            // caught, giving null like an empty bid_id.
            final String bidId = new JSONObject(serverExtras.get("bidding_data")).getString("bid_id");
            return bidId.isEmpty() ? null : bidId;
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public Integer getMinWidth() {
        return parseInteger(serverExtras.get("width"));
    }

    @Nullable
    public Integer getMinHeight() {
        return parseInteger(serverExtras.get("height"));
    }

    /**
     * Only an Integer in the local extras counts; any other type gives null.
     */
    @Nullable
    public Integer getWidth() {
        final Object width = localExtras.get("width");
        return width instanceof Integer ? (Integer) width : null;
    }

    @Nullable
    public Integer getHeight() {
        final Object height = localExtras.get("height");
        return height instanceof Integer ? (Integer) height : null;
    }

    /**
     * Integer.valueOf throws NumberFormatException for null as well, so a missing key ends in
     * null.
     */
    @Nullable
    private static Integer parseInteger(@Nullable final String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
