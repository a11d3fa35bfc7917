package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.Nullable;

/**
 * Holds the ids resolved by sad.k(); any of them may be null when neither the separate keys nor
 * the composite id supply it.
 */
public class sac {

    @Nullable
    private final String a;

    @Nullable
    private final String b;

    @Nullable
    private final String c;

    public sac(@Nullable final String accountId,
               @Nullable final String appId,
               @Nullable final String tag) {
        this.a = accountId;
        this.b = appId;
        this.c = tag;
    }

    @Nullable
    public String a() {
        return a;
    }

    @Nullable
    public String b() {
        return b;
    }

    @Nullable
    public String c() {
        return c;
    }

}
