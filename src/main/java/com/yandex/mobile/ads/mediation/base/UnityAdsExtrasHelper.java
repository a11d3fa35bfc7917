/*
 * Extracts Unity Ads settings from the two mediation parameter maps: Boolean privacy flags from
 * the object map, and the game and placement ids from the string map, each read afresh on every
 * call.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class UnityAdsExtrasHelper {

    @NonNull
    private final Map<String, Object> objectParams;

    @NonNull
    private final Map<String, String> stringParams;

    public UnityAdsExtrasHelper(@NonNull final Map<String, Object> objectParams,
                                @NonNull final Map<String, String> stringParams) {
        this.objectParams = objectParams;
        this.stringParams = stringParams;
    }

    @Nullable
    public Boolean getAgeRestrictedUser() {
        final Object value = objectParams.get("age_restricted_user");
        // Only a real Boolean counts; the string "true" gives null, so the initializer skips the
        // flag.
        return value instanceof Boolean ? (Boolean) value : null;
    }

    @NonNull
    public UnityAdsIdentifiers getIdentifiers() {
        String gameId = stringParams.get("game_id");
        String placementId = stringParams.get("placement_id");

        // Fall back to "game/placement" when separate ids are missing
        if (gameId == null || placementId == null) {
            final String compositeId = stringParams.get("composite_id");
            if (compositeId != null) {
                // E.g. "g1/p1" or "g1/p1/x" yields game g1 and placement p1, while "g1" alone
                // keeps whatever was read separately; both ids are replaced even if only one was
                // missing.
                String[] ids = compositeId.split("/");
                if (ids.length >= 2) {
                    gameId = ids[0];
                    placementId = ids[1];
                }
            }
        }

        return new UnityAdsIdentifiers(gameId, placementId);
    }

    @Nullable
    public Boolean getUserConsent() {
        final Object value = objectParams.get("user_consent");
        return value instanceof Boolean ? (Boolean) value : null;
    }

}
