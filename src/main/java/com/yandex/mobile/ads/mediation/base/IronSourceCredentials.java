/*
 * Holds the IronSource app key and instance ID as an immutable pair, built by the parser from
 * direct keys or from a slash-separated composite ID.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

/**
 * IronSource ad loading credentials for accessing network.
 */
public class IronSourceCredentials {
    @NonNull
    private final String appKey;
    @NonNull
    private final String instanceId;

    public IronSourceCredentials(@NonNull String appKey, @NonNull String instanceId) {
        this.appKey = appKey;
        this.instanceId = instanceId;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public String getInstanceId() {
        return instanceId;
    }
}
