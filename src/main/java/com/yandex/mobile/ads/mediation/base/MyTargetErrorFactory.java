/*
 * Wraps failure messages for the myTarget adapter in AdRequestError values that carry either the
 * internal-error code or the invalid-request code.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.AdRequestError;

public class MyTargetErrorFactory {

    @NonNull
    public AdRequestError createInvalidRequestError(@NonNull final String errorMessage,
                                                    @Nullable final String reason) {
        // A non-null reason is appended after a period and a space, e.g. ("Bad slot", "no id")
        // gives "Bad slot. no id"; a null reason keeps the message as it is.
        return createInvalidRequestError(reason != null ? errorMessage + ". " + reason : errorMessage);
    }

    @NonNull
    public AdRequestError createInternalError(@NonNull final String errorMessage) {
        return new AdRequestError(AdRequestError.Code.INTERNAL_ERROR, errorMessage);
    }

    @NonNull
    public AdRequestError createInvalidRequestError(@NonNull final String errorMessage) {
        return new AdRequestError(AdRequestError.Code.INVALID_REQUEST, errorMessage);
    }

}
