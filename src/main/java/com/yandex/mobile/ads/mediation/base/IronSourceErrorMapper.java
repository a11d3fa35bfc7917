/*
 * Converts an IronSource error into an AdRequestError by mapping its numeric code through a small
 * table, keeping the IronSource message text.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.yandex.mobile.ads.common.AdRequestError;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for mapping IronSource SDK loading errors to predefined errors for mediation adapter loading processes.
 */
public class IronSourceErrorMapper {

    private static final Map<Integer, Integer> errorCodeMapping = new HashMap<Integer, Integer>() {{
        put(520, AdRequestError.Code.NETWORK_ERROR);
        put(510, AdRequestError.Code.NETWORK_ERROR);
        put(509, AdRequestError.Code.NO_FILL);
    }};

    @NonNull
    public AdRequestError toAdRequestError(@NonNull IronSourceError error) {
        Integer mappedCode = errorCodeMapping.get(error.getErrorCode());
        // Codes outside the table, such as 508, become INTERNAL_ERROR; 509 becomes NO_FILL, and
        // 510 or 520 becomes NETWORK_ERROR.
        int code = mappedCode != null ? mappedCode : AdRequestError.Code.INTERNAL_ERROR;
        return new AdRequestError(code, error.getErrorMessage());
    }
}
