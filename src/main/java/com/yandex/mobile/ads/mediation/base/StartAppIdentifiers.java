package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.Nullable;

/**
 * Holds the ids resolved by StartAppParamsParser.getIdentifiers(); any of them may be null when
 * neither the separate keys nor the composite id supply it.
 */
public class StartAppIdentifiers {

    @Nullable
    private final String accountId;

    @Nullable
    private final String appId;

    @Nullable
    private final String tag;

    /**
     * Values are stored as given, with no trimming or checks, so an empty segment of a composite
     * id stays an empty string.
     */
    public StartAppIdentifiers(@Nullable final String accountId,
                               @Nullable final String appId,
                               @Nullable final String tag) {
        this.accountId = accountId;
        this.appId = appId;
        this.tag = tag;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getTag() {
        return tag;
    }

}
