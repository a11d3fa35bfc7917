/*
 * Each value is read on demand from the two maps held here, and nothing is cached or checked
 * beyond its type and parsing.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Banner size parameters of a request: the minimum size from the server extras and the target
 * size from the local extras, in dp.
 */
public class AdRequestParams {

    @NonNull
    private final Map<String, Object> localExtras;
    @NonNull
    private final Map<String, String> serverExtras;

    public AdRequestParams(@NonNull final Map<String, Object> localExtras,
            @NonNull final Map<String, String> serverExtras) {
        this.localExtras = localExtras;
        this.serverExtras = serverExtras;
    }

    @Nullable
    public Integer getMinWidth() {
        // Server values are strings: "320" gives 320, while a missing key or text such as "320dp"
        // makes Integer.valueOf throw NumberFormatException, which yields null.
        return parseInteger(serverExtras.get("width"));
    }

    @Nullable
    public Integer getMinHeight() {
        return parseInteger(serverExtras.get("height"));
    }

    @Nullable
    public Integer getWidth() {
        final Object width = localExtras.get("width");
        // Local values must already be Integer objects, so a String "320" or a Long stored here
        // gives null.
        return width instanceof Integer ? (Integer) width : null;
    }

    @Nullable
    public Integer getHeight() {
        final Object height = localExtras.get("height");
        return height instanceof Integer ? (Integer) height : null;
    }

    @Nullable
    private static Integer parseInteger(@Nullable final String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
