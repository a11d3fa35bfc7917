package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.Nullable;

/**
 * Holds the ids from UnityAdsExtrasHelper.getIdentifiers(); either may be null when neither the
 * separate keys nor a composite id supply it.
 */
public class UnityAdsIdentifiers {

    @Nullable
    private final String gameId;

    @Nullable
    private final String placementId;

    /**
     * Values are kept as given, so a composite id such as "/rewarded" yields an empty game id, not
     * null.
     */
    public UnityAdsIdentifiers(@Nullable final String gameId, @Nullable final String placementId) {
        this.gameId = gameId;
        this.placementId = placementId;
    }

    @Nullable
    public String getGameId() {
        return gameId;
    }

    @Nullable
    public String getPlacementId() {
        return placementId;
    }

}
