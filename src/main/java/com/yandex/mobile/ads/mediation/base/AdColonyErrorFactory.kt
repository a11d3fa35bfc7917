package com.yandex.mobile.ads.mediation.base

import com.yandex.mobile.ads.common.AdRequestError

/**
 * Maps adapter failures to AdRequestError codes. Activity, invalid-request and load failures share
 * code 2, generic messages use 1, and no eligible ads uses 4.
 */
internal class AdColonyErrorFactory {

    /**
     * Creates an AdRequestError for activity requirement
     */
    fun createActivityRequiredError(): AdRequestError {
        return AdRequestError(
            AdRequestError.Code.INVALID_REQUEST,
            "AdColony SDK requires an Activity context to initialize"
        )
    }

    /**
     * Creates an AdRequestError from a generic message
     */
    fun createError(message: String?): AdRequestError {
        // The message may be null and is passed through unchanged.
        return AdRequestError(AdRequestError.Code.INTERNAL_ERROR, message)
    }

    /**
     * Creates an AdRequestError for invalid request parameters with default message
     */
    fun createInvalidRequestErrorDefault(message: String = "Invalid ad request parameters"): AdRequestError {
        return AdRequestError(AdRequestError.Code.INVALID_REQUEST, message)
    }

    /**
     * Creates an AdRequestError for no eligible ads with default message
     */
    fun createNoEligibleAdsErrorDefault(message: String = "No ads are currently eligible for your device and location"): AdRequestError {
        return AdRequestError(AdRequestError.Code.NO_FILL, message)
    }

    /**
     * Creates an AdRequestError for load failures with default message
     */
    fun createLoadFailedErrorDefault(message: String = "Failed to load ad"): AdRequestError {
        return AdRequestError(AdRequestError.Code.INVALID_REQUEST, message)
    }
}
