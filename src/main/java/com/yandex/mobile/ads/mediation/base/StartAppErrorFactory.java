/*
 * Builds AdRequestError values for the StartApp adapter, either with a fixed code or, in
 * createError, with a code chosen from the failure message and text taken from the failed ad.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.startapp.sdk.adsbase.Ad;
import com.yandex.mobile.ads.common.AdRequestError;

import java.util.HashMap;
import java.util.Map;

public class StartAppErrorFactory {

    /**
     * Matches are exact and case-sensitive; any unlisted message falls back to the internal-error
     * code.
     */
    private static final Map<String, Integer> errorCodesByMessage = new HashMap<String, Integer>() {{
        put("Failed to show ad", AdRequestError.Code.INTERNAL_ERROR);
        put("Failed to load ad", AdRequestError.Code.INVALID_REQUEST);
        put("Invalid ad request parameters", AdRequestError.Code.INVALID_REQUEST);
    }};

    @NonNull
    public AdRequestError createInternalError(@NonNull final String errorMessage) {
        return new AdRequestError(AdRequestError.Code.INTERNAL_ERROR, errorMessage);
    }

    @NonNull
    public AdRequestError createError(@Nullable final Ad ad,
                                      @NonNull final String errorMessage) {
        final Integer errorCodeFromMap = errorCodesByMessage.get(errorMessage);
        final int errorCode = (errorCodeFromMap != null) ? errorCodeFromMap : AdRequestError.Code.INTERNAL_ERROR;

        // The code comes from the bare message, before the ad's text is appended; e.g. "Failed to
        // load ad" with ad text "no fill" gives INVALID_REQUEST and "Failed to load ad. no fill".
        final String messageFromAd = ad != null ? ad.getErrorMessage() : null;
        final String finalErrorMessage = messageFromAd != null ?
                errorMessage + ". " + messageFromAd :
                errorMessage;

        return new AdRequestError(errorCode, finalErrorMessage);
    }

    @NonNull
    public AdRequestError createInvalidRequestError(@NonNull final String errorMessage) {
        return new AdRequestError(AdRequestError.Code.INVALID_REQUEST, errorMessage);
    }

}
