package com.yandex.mobile.ads.mediation.base;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public class sad {

    @NonNull
    private final Map<String, Object> a;

    @NonNull
    private final Map<String, String> b;

    private static final Integer c = 4;

    public sad(@NonNull final Map<String, Object> objectParams,
               @NonNull final Map<String, String> stringParams) {
        this.a = objectParams;
        this.b = stringParams;
    }

    @Nullable
    public String a() {
        // Only String values count; an age stored as a number returns null.
        final Object value = a.get("age");
        return value instanceof String ? String.valueOf(value) : null;
    }

    @Nullable
    public String b() {
        final Object value = a.get("gender");
        return value instanceof String ? String.valueOf(value) : null;
    }

    @Nullable
    public List<String> c() {
        final Object value = a.get("context_tags");
        // Only the List type is checked, not the type of its elements.
        return value instanceof List ? (List<String>) value : null;
    }

    @Nullable
    public Location f() {
        return a.get("location") instanceof Location ?
                (Location) a.get("location") : null;
    }

    @Nullable
    public Double g() {
        final String value = b.get("min_cpm");
        try {
            // A missing key and unparsable text both throw here and end in null.
            return Double.valueOf(value);
        } catch (Exception ignored) {
        }
        return null;
    }

    @NonNull
    public StartAppIdentifiers k() {
        String accountId = b.get("account_id");
        String appId = b.get("app_id");
        String tag = b.get("tag");

        // Fall back to "account/app[/tag]" when separate ids are missing
        if (accountId == null || appId == null) {
            final String compositeId = b.get("composite_id");
            if (compositeId != null) {
                // "acc/app/tag" gives acc, app and tag, while "acc/app" sets tag to null. Fewer
                // than two parts leave all three unchanged. Both ids are replaced even if one was
                // already present.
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
    public Boolean l() {
        final Object value = a.get("user_consent");
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public boolean m() {
        // True only for "true" in any letter case; a missing key gives false.
        return Boolean.parseBoolean(b.get("video_available"));
    }

    @Nullable
    public Integer d() {
        try {
            // A value that is not an Integer throws ClassCastException and returns null; a missing
            // key returns null.
            return (Integer) a.get("height");
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public Integer e() {
        try {
            return (Integer) a.get("width");
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public Integer h() {
        return c;
    }

    @Nullable
    public Integer i() {
        try {
            // Unlike d(), this reads the string map and parses the text.
            return Integer.valueOf(b.get("height"));
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public Integer j() {
        try {
            return Integer.valueOf(b.get("width"));
        } catch (Exception ignored) {
        }
        return null;
    }

}
