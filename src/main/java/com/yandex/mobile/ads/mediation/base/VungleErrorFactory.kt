/*
 * Turns Vungle failures and local validation problems into AdRequestError values. Exceptions that
 * are not VungleException become INTERNAL_ERROR with their message, while Vungle exceptions are
 * mapped by their numeric code. Both helper factories use INVALID_REQUEST and differ only in their
 * default message.
 */
package com.yandex.mobile.ads.mediation.base

import com.vungle.warren.error.VungleException
import com.yandex.mobile.ads.common.AdRequestError

internal class VungleErrorFactory {

    fun fromException(exception: Exception): AdRequestError =
        if (exception is VungleException) {
            fromVungleException(exception)
        } else {
            AdRequestError(AdRequestError.Code.INTERNAL_ERROR, exception.message)
        }

    /**
     * Uses the same code as createInvalidRequestError; only the default text differs.
     */
    fun createFailedToLoadError(errorMessage: String = FAILED_TO_LOAD_AD): AdRequestError =
        AdRequestError(AdRequestError.Code.INVALID_REQUEST, errorMessage)

    fun createInvalidRequestError(
        errorMessage: String = INVALID_AD_REQUEST_PARAMETERS
    ): AdRequestError =
        AdRequestError(AdRequestError.Code.INVALID_REQUEST, errorMessage)


    // Maps Vungle exception codes to AdRequestError codes
    fun fromVungleException(vungleException: VungleException): AdRequestError {
        // Codes 3 and 6 become INVALID_REQUEST, 1 becomes NO_FILL and 20 becomes NETWORK_ERROR;
        // any other code, for example 7, becomes UNKNOWN_ERROR.
        val code = when (vungleException.getExceptionCode()) {
            3,
            6 -> AdRequestError.Code.INVALID_REQUEST
            1 -> AdRequestError.Code.NO_FILL
            20 -> AdRequestError.Code.NETWORK_ERROR
            else -> AdRequestError.Code.UNKNOWN_ERROR
        }
        // The localized message is passed on as is, even when it is null.
        return AdRequestError(code, vungleException.localizedMessage)
    }

    private companion object {
        private const val FAILED_TO_LOAD_AD = "Failed to load ad"
        private const val INVALID_AD_REQUEST_PARAMETERS = "Invalid ad request parameters"
    }

}
