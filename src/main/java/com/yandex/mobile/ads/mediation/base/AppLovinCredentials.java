package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * AppLovin ad loading credentials for accessing network.
 */
public class AppLovinCredentials {
    @Nullable
    private final String sdkKey;
    @NonNull
    private final String zoneId;

    /**
     * The zone ID is required, while the SDK key may be null when only a zone is configured.
     */
    public AppLovinCredentials(@Nullable String sdkKey, @NonNull String zoneId) {
        this.sdkKey = sdkKey;
        this.zoneId = zoneId;
    }

    /**
     * SDK key.
     *
     * @return the sdk key or null.
     */
    @Nullable
    public String getSdkKey() {
        return sdkKey;
    }

    /**
     * Zone ID.
     *
     * @return zone ID
     */
    @NonNull
    public String getZoneId() {
        return zoneId;
    }
}
