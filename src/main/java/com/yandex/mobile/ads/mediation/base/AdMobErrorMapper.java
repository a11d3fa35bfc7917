/*
 * Maps AdMob numeric error codes to predefined AdRequestError values from a fixed table, and
 * builds internal or network errors from free-text messages.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.AdRequestError;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for conversion between AdMob error codes and predefined errors for Mobile Ads SDK.
 */
public class AdMobErrorMapper {

    /**
     * Shared instances keyed by codes 0 to 3; lookups return these same objects each time.
     */
    @NonNull
    private static final Map<Integer, AdRequestError> errorsByCode = new HashMap<Integer, AdRequestError>() {{
        put(0, new AdRequestError(AdRequestError.Code.INTERNAL_ERROR, "Internal error"));
        put(1, new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Invalid request"));
        put(2, new AdRequestError(AdRequestError.Code.NETWORK_ERROR, "Network error"));
        put(3, new AdRequestError(AdRequestError.Code.NO_FILL, "No fill"));
    }};

    @NonNull
    public AdRequestError getErrorForCode(@Nullable Integer code) {
        // A null code, or a code outside the table such as 7, falls through to a new internal
        // error with message "Internal error", so the result is never null.
        AdRequestError error = null;
        if (code != null) {
            error = errorsByCode.get(code);
        }
        if (error == null) {
            error = createInternalError("Internal error");
        }
        return error;
    }

    @NonNull
    public AdRequestError createInternalError(@NonNull String message) {
        return new AdRequestError(AdRequestError.Code.INTERNAL_ERROR, message);
    }

    @NonNull
    public AdRequestError createNetworkError(@NonNull String message) {
        return new AdRequestError(AdRequestError.Code.NETWORK_ERROR, message);
    }
}
