package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;

/**
 * Utility class for creating mediation adapter errors used as a result of mediation adapter loading processes.
 */
public class AdRequestErrorFactory {
    /**
     * Each call builds a new error. Load failures are classed as INVALID_REQUEST.
     */
    @NonNull
    public AdRequestError createLoadFailedError() {
        return new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Failed to load ad");
    }

    /**
     * Free-text messages go out as INTERNAL_ERROR.
     */
    @NonNull
    public AdRequestError createErrorWithMessage(String message) {
        return new AdRequestError(AdRequestError.Code.INTERNAL_ERROR, message);
    }

    @NonNull
    public AdRequestError createInvalidParamsError() {
        return new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Invalid ad request parameters");
    }
}
