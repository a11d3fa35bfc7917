package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.Nullable;

/**
 * Holds the ids from uah.b(); either may be null when neither the separate keys nor a composite id
 * supply it.
 */
public class uae {

    @Nullable
    private final String a;

    @Nullable
    private final String b;

    public uae(@Nullable final String gameId, @Nullable final String placementId) {
        this.a = gameId;
        this.b = placementId;
    }

    @Nullable
    public String a() {
        return a;
    }

    @Nullable
    public String b() {
        return b;
    }

}
