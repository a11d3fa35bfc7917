/*
 * Builds AdRequestErrors for IronSource adapters: free-text messages become invalid-request
 * errors, and IronSource SDK errors are converted by the mapper this factory holds.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.yandex.mobile.ads.common.AdRequestError;

public class IronSourceErrorFactory {
    private final IronSourceErrorMapper errorMapper = new IronSourceErrorMapper();

    @NonNull
    public AdRequestError createErrorWithMessage(@Nullable String message) {
        return new AdRequestError(AdRequestError.Code.INVALID_REQUEST, message);
    }

    @NonNull
    public AdRequestError mapError(@NonNull IronSourceError error) {
        return errorMapper.toAdRequestError(error);
    }
}
