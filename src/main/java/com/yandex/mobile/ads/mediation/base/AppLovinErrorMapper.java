/*
 * Maps AppLovin integer error codes to AdRequestError values through a fixed table of shared
 * instances. Codes outside the table get one shared unknown-error instance.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;

import java.util.HashMap;
import java.util.Map;

public class AppLovinErrorMapper {
    /**
     * One shared instance, reused for codes -200, -201 and -202.
     */
    private static final AdRequestError cacheFailedError =
            new AdRequestError(AdRequestError.Code.UNKNOWN_ERROR, "Attempt to cache a resource to the" +
                    " filesystem failed; the device may be out of space");

    private static final AdRequestError unknownError =
            new AdRequestError(AdRequestError.Code.UNKNOWN_ERROR, "Ad request failed with unknown error");

    public static AdRequestError getCacheFailedError() {
        return cacheFailedError;
    }

    /**
     * This map must stay below cacheFailedError: static fields initialize in textual order, so
     * getCacheFailedError inside the initializer would return null if the map came first, and
     * those three codes would then fall back to unknownError.
     */
    @NonNull
    private static final Map<Integer, AdRequestError> errorsByCode = new HashMap<Integer, AdRequestError>() {{
        put(-22, new AdRequestError(AdRequestError.Code.INTERNAL_ERROR,
                "SDK is currently disabled"));
        put(-1, new AdRequestError(AdRequestError.Code.INTERNAL_ERROR,
                "Indicates that the system is in unexpected state"));
        put(-6, new AdRequestError(AdRequestError.Code.INTERNAL_ERROR,
                "There has been a failure to render an ad on screen"));
        put(-7, new AdRequestError(AdRequestError.Code.INVALID_REQUEST,
                "The zone provided is invalid; the zone needs to be added to your AppLovin account"));
        put(-300, new AdRequestError(AdRequestError.Code.INVALID_REQUEST,
                "The developer called for a rewarded video before one was available"));
        put(-800, new AdRequestError(AdRequestError.Code.NETWORK_ERROR,
                "AppLovin servers returned an invalid response"));
        put(-1001, new AdRequestError(AdRequestError.Code.NETWORK_ERROR,
                "Network conditions prevented the SDK from receiving an ad"));
        put(-1009, new AdRequestError(AdRequestError.Code.NETWORK_ERROR,
                "Network issue occurred"));
        // The only positive key; every other entry is a negative code.
        put(204, new AdRequestError(AdRequestError.Code.NO_FILL,
                "No ads are currently eligible for your device and location"));
        put(-201, getCacheFailedError());
        put(-202, getCacheFailedError());
        put(-200, getCacheFailedError());
    }};

    /**
     * Returns shared instances: for example, -1009 gives the network error "Network issue
     * occurred", and 42 gives unknownError.
     */
    @NonNull
    public AdRequestError getErrorForCode(int code) {
        AdRequestError error = errorsByCode.get(code);
        return error == null ? unknownError : error;
    }
}
