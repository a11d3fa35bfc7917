/*
 * Builds AdRequestError values for Tapjoy loads, with NO_FILL for missing ads and INVALID_REQUEST
 * for bad parameters, each with a default message when none is given.
 */
package com.yandex.mobile.ads.mediation.base

import com.yandex.mobile.ads.common.AdRequestError

internal class TapjoyErrorFactory {

    fun createNoEligibleAdsError(
        errorMessage: String = NO_ELIGIBLE_ADS_ERROR_MESSAGE,
    ): AdRequestError =
        AdRequestError(AdRequestError.Code.NO_FILL, errorMessage)

    fun createInvalidRequestError(errorMessage: String): AdRequestError =
        AdRequestError(AdRequestError.Code.INVALID_REQUEST, errorMessage)

    @JvmOverloads
    fun createErrorWithMessage(errorMessage: String = INVALID_AD_REQUEST_PARAMETERS): AdRequestError =
        AdRequestError(AdRequestError.Code.INVALID_REQUEST, errorMessage)

    private companion object {
        private const val NO_ELIGIBLE_ADS_ERROR_MESSAGE =
            "No ads are currently eligible for your device and location"

        private const val INVALID_AD_REQUEST_PARAMETERS = "Invalid ad request parameters"
    }

}
