/*
 * Turns Google Mobile Ads errors and plain messages into AdRequestError values through
 * AdMobErrorMapper and reports each one to the given listener as a failed rewarded load.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.yandex.mobile.ads.mediation.base.AdMobErrorMapper;

class RewardedErrorReporter {

    @NonNull
    private final AdMobErrorMapper errorMapper;

    public RewardedErrorReporter() {
        errorMapper = new AdMobErrorMapper();
    }

    public void reportFailure(@NonNull final String message,
                              @NonNull final MediatedRewardedAdapterListener listener) {
        // Without an error code, the message becomes a network error.
        listener.onRewardedAdFailedToLoad(errorMapper.createNetworkError(message));
    }

    public void reportLoadError(@NonNull final LoadAdError loadError,
                                @NonNull final MediatedRewardedAdapterListener listener) {
        // Only the numeric code is mapped; the error's message is not passed on.
        listener.onRewardedAdFailedToLoad(errorMapper.getErrorForCode(loadError.getCode()));
    }

    public void reportShowError(@NonNull final AdError error,
                                @NonNull final MediatedRewardedAdapterListener listener) {
        listener.onRewardedAdFailedToLoad(errorMapper.getErrorForCode(error.getCode()));
    }
}
