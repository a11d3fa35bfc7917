package com.yandex.mobile.ads.mediation.base

import com.yandex.mobile.ads.common.AdRequestError

/**
 * Every error here uses code 2, including initialization failures, which delegate to createError.
 */
internal class MintegralErrorFactory {

    /**
     * Creates an initialization error with default message
     */
    @JvmOverloads
    fun createInitializationErrorDefault(message: String = "Failed to initialize Mintegral SDK"): AdRequestError {
        return createError(message)
    }

    /**
     * Creates an AdRequestError for invalid request parameters
     */
    @JvmOverloads
    fun createInvalidRequestErrorDefault(message: String = "Invalid ad request parameters"): AdRequestError {
        return AdRequestError(AdRequestError.Code.INVALID_REQUEST, message)
    }

    /**
     * Creates a generic error with custom message
     */
    fun createError(message: String): AdRequestError {
        return AdRequestError(AdRequestError.Code.INVALID_REQUEST, message)
    }

    /**
     * Creates an error for invalid request parameters
     */
    fun createInvalidRequestError(message: String): AdRequestError {
        return AdRequestError(AdRequestError.Code.INVALID_REQUEST, message)
    }
}
