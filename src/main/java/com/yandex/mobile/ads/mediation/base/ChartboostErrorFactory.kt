package com.yandex.mobile.ads.mediation.base

import com.chartboost.sdk.events.CacheError
import com.yandex.mobile.ads.common.AdRequestError

internal class ChartboostErrorFactory {

    /**
     * Creates an AdRequestError from a CacheError
     * @param cacheError The CacheError to convert
     * @return An AdRequestError representing the cache error
     */
    fun createCacheError(cacheError: CacheError): AdRequestError {
        // Connectivity and asset download failures share code 3, and no ad found uses 4. INTERNAL
        // and any other code fall back to 1.
        val errorCode = when (cacheError.code) {
            CacheError.Code.INTERNET_UNAVAILABLE -> AdRequestError.Code.NETWORK_ERROR
            CacheError.Code.NETWORK_FAILURE -> AdRequestError.Code.NETWORK_ERROR
            CacheError.Code.NO_AD_FOUND -> AdRequestError.Code.NO_FILL
            CacheError.Code.ASSET_DOWNLOAD_FAILURE -> AdRequestError.Code.NETWORK_ERROR
            CacheError.Code.INTERNAL -> AdRequestError.Code.INTERNAL_ERROR
            else -> AdRequestError.Code.INTERNAL_ERROR
        }

        // The message is null when the cache error carries no exception.
        return AdRequestError(errorCode, cacheError.exception?.message)
    }

    /**
     * Creates an AdRequestError from a generic message
     */
    fun createError(message: String?): AdRequestError {
        return AdRequestError(AdRequestError.Code.INTERNAL_ERROR, message)
    }

    /**
     * Creates an AdRequestError for invalid request parameters
     * @param message Error message
     * @return An AdRequestError representing invalid request
     */
    fun createInvalidRequestError(message: String): AdRequestError {
        return AdRequestError(AdRequestError.Code.INVALID_REQUEST, message)
    }
}
