package com.yandex.mobile.ads.mediation.interstitial;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.AdMobErrorMapper;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener;

/**
 * Converts AdMob errors to mediation errors. Every overload delivers its result through
 * onInterstitialFailedToLoad.
 */
class AdErrorReporter {

    /**
     * Converter for errors to Yandex internal codes.
     */
    @NonNull
    private final AdMobErrorMapper errorMapper = new AdMobErrorMapper();

    public AdErrorReporter() {
    }

    /**
     * Informs the mediation about network ad failed to load.
     * @param message - Message with description of the error.
     * @param listener - Listener for Ad events.
     */
    public void reportError(@NonNull String message,
                            @NonNull MediatedInterstitialAdapterListener listener) {
        // Used when no AdMob error object is available, so only the message is carried.
        final AdRequestError error = errorMapper.createNetworkError(message);
        listener.onInterstitialFailedToLoad(error);
    }

    /**
     * Informs the mediation about AdMob ad failed to load.
     * @param error Describes the error that occurred during Ad loading.
     * @param listener Listener for Ad events.
     */
    public void reportError(@NonNull LoadAdError error,
                            @NonNull MediatedInterstitialAdapterListener listener) {
        // Only the numeric code is mapped. The AdMob error's message is not passed on.
        final int errorCode = error.getCode();
        final AdRequestError mappedError = errorMapper.getErrorForCode(errorCode);
        listener.onInterstitialFailedToLoad(mappedError);
    }

    /**
     * Informs the mediation about AdMob operation failed.
     * @param error Describes the error that occurred during Ad operation.
     * @param listener Listener for Ad events.
     */
    public void reportError(@NonNull AdError error,
                            @NonNull MediatedInterstitialAdapterListener listener) {
        // Same code mapping for a non-load AdError, such as a failed show. The listener still
        // receives it as a load failure.
        final int errorCode = error.getCode();
        final AdRequestError mappedError = errorMapper.getErrorForCode(errorCode);
        listener.onInterstitialFailedToLoad(mappedError);
    }
}
