/*
 * Reads typed StartApp settings from the two mediation parameter maps: targeting, consent and
 * sizes come from the object map, and ids, min CPM, the video flag and text sizes come from the
 * string map. Most getters look their key up on each call and return null instead of throwing when
 * the value is missing or of the wrong type.
 */
package com.yandex.mobile.ads.mediation.base;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public class StartAppParamsParser {

    @NonNull
    private final Map<String, Object> objectParams;

    @NonNull
    private final Map<String, String> stringParams;

    private static final Integer primaryImageSize = 4;

    public StartAppParamsParser(@NonNull final Map<String, Object> objectParams,
                                @NonNull final Map<String, String> stringParams) {
        this.objectParams = objectParams;
        this.stringParams = stringParams;
    }

    @Nullable
    public String getAge() {
        final Object value = objectParams.get("age");
        // instanceof is false for null, so a missing key and a non-String value both give null.
        return value instanceof String ? String.valueOf(value) : null;
    }

    @Nullable
    public String getGender() {
        final Object value = objectParams.get("gender");
        return value instanceof String ? String.valueOf(value) : null;
    }

    @Nullable
    public List<String> getContextTags() {
        final Object value = objectParams.get("context_tags");
        return value instanceof List ? (List<String>) value : null;
    }

    @Nullable
    public Location getLocation() {
        return objectParams.get("location") instanceof Location ?
                (Location) objectParams.get("location") : null;
    }

    @Nullable
    public Double getMinCpm() {
        final String value = stringParams.get("min_cpm");
        try {
            // Double.valueOf throws for null and for unparsable text, and both are caught: "1.5"
            // gives 1.5, while a missing or "abc" value gives null.
            return Double.valueOf(value);
        } catch (Exception ignored) {
        }
        return null;
    }

    @NonNull
    public StartAppIdentifiers getIdentifiers() {
        String accountId = stringParams.get("account_id");
        String appId = stringParams.get("app_id");
        String tag = stringParams.get("tag");

        // Fall back to "account/app[/tag]" when separate ids are missing
        if (accountId == null || appId == null) {
            final String compositeId = stringParams.get("composite_id");
            if (compositeId != null) {
                // E.g. "acc/app/t" yields all three ids, "acc/app" clears any separate tag, and
                // "acc" alone changes nothing; both ids are replaced even if only one was missing.
                String[] ids = compositeId.split("/");
                if (ids.length >= 2) {
                    accountId = ids[0];
                    appId = ids[1];
                    tag = ids.length > 2 ? ids[2] : null;
                }
            }
        }

        return new StartAppIdentifiers(accountId, appId, tag);
    }

    @Nullable
    public Boolean getUserConsent() {
        final Object value = objectParams.get("user_consent");
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public boolean isVideoAvailable() {
        // parseBoolean ignores case and returns false for null or for any text other than "true".
        return Boolean.parseBoolean(stringParams.get("video_available"));
    }

    @Nullable
    public Integer getHeight() {
        try {
            // A Long or String value makes the cast throw ClassCastException, which is caught, so
            // only a real Integer is returned.
            return (Integer) objectParams.get("height");
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public Integer getWidth() {
        try {
            return (Integer) objectParams.get("width");
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public Integer getPrimaryImageSize() {
        return primaryImageSize;
    }

    @Nullable
    public Integer parseHeight() {
        // Integer.valueOf throws NumberFormatException for null, decimal or out-of-range text;
        // e.g. "250" gives 250, while "250.5" gives null.
        try {
            // Unlike getHeight(), this reads the string map and parses the text.
            return Integer.valueOf(stringParams.get("height"));
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public Integer parseWidth() {
        try {
            return Integer.valueOf(stringParams.get("width"));
        } catch (Exception ignored) {
        }
        return null;
    }

}
