package com.yandex.mobile.ads.mediation.base

import com.yandex.mobile.ads.common.AdRequestError

/**
 * Maps pangle error codes to standard AdRequestError objects.
 */
internal class PangleErrorMapper {

    /**
     * Convert any Pangle SDK error to AdRequestError.
     *
     * @param code Pangle error code
     * @param pangleErrorMessage error message from an SDK
     * @return AdRequestError for Yandex Ads SDK
     */
    fun mapError(
        code: Int,
        pangleErrorMessage: String,
    ): AdRequestError {
        // The branches are checked in order, so the single codes take precedence over the ranges.
        val errorCode = when {
            code == SDK_NOT_INIT_CODE -> AdRequestError.Code.NO_FILL
            code == NETWORK_ERROR_CODE || code == INTERNAL_ERROR_CODE -> AdRequestError.Code.NETWORK_ERROR
            code == SLOT_TYPE_IS_NOT_CORRECT -> AdRequestError.Code.INTERNAL_ERROR
            // Codes 40001 to 40029 map to 2, which is the same code used by
            // createInvalidRequestError and createLoadFailedError.
            code in invalidRequestCodes -> AdRequestError.Code.INVALID_REQUEST
            code in internalErrorCodes -> AdRequestError.Code.INTERNAL_ERROR
            else -> AdRequestError.Code.UNKNOWN_ERROR
        }

        // The raw Pangle code is kept in the message because several Pangle codes collapse into
        // one AdRequestError code.
        val error = "Pangle error code: $code. $pangleErrorMessage"

        return AdRequestError(errorCode, error)
    }

    /**
     * Create an error for failed ad request.
     *
     * @param errorMessage Optional error message
     * @return AdRequestError for failed load
     */
    fun createLoadFailedError(errorMessage: String = "Failed to load ad"): AdRequestError {
        // This uses the same code, 2, as an invalid request, so the two differ only in their
        // message.
        return AdRequestError(AdRequestError.Code.INVALID_REQUEST, errorMessage)
    }

    /**
     * Create an error for invalid request parameters.
     *
     * @param errorMessage Optional error message
     * @return AdRequestError for invalid request
     */
    fun createInvalidRequestError(errorMessage: String = "Invalid ad request parameters"): AdRequestError {
        return AdRequestError(AdRequestError.Code.INVALID_REQUEST, errorMessage)
    }

    companion object {
        /**
         * Pangle internal error codes.
         */
        private const val SDK_NOT_INIT_CODE = 20001
        private const val SLOT_TYPE_IS_NOT_CORRECT = -1
        private const val INTERNAL_ERROR_CODE = -2
        private const val NETWORK_ERROR_CODE = 50001

        /**
         * Pangle error codes ranges.
         */
        private val internalErrorCodes = 101..109
        private val invalidRequestCodes = 40001..40029
    }
}
