package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class for accessing and parsing AdMob global parameters set via mediated network configuration.
 */
public class AdMobParamsParser {

    // Conversion table between ad choices string representation and gravity value
    @NonNull
    private static final Integer defaultAdChoicesPlacement = 53;
    /**
     * A missing or unlisted ad_choices value falls back to 53, the same value "top_right" maps to.
     */
    @NonNull
    private static final Map<String, Integer> adChoicesPlacements = new HashMap<String, Integer>() {{
        put("top_left", 51);
        put("top_right", 53);
        put("bottom_left", 83);
        put("bottom_right", 85);
    }};

    // Conversion table between ad choices string representation and AdMob ad choices placement value
    @NonNull
    private static final Integer defaultAdChoicesOrientation = 1;
    /**
     * Unknown keys fall back to 1, again the "top_right" value. Here bottom_left maps to 3 and
     * bottom_right to 2, so the order differs from the placement table.
     */
    @NonNull
    private static final Map<String, Integer> adChoicesOrientations = new HashMap<String, Integer>() {{
        put("top_left", 0);
        put("top_right", 1);
        put("bottom_left", 3);
        put("bottom_right", 2);
    }};

    // Conversion table between media aspect ratio string representation and AdMob media aspect ratio value
    @NonNull
    private static final Integer defaultMediaAspectRatio = 0;
    /**
     * The default 0 is not among the listed values, so an absent or unknown media_aspect_ratio
     * differs from "any", which gives 1.
     */
    @NonNull
    private static final Map<String, Integer> mediaAspectRatios = new HashMap<String, Integer>() {{
        put("any", 1);
        put("landscape", 2);
        put("portrait", 3);
        put("square", 4);
    }};

    @NonNull
    private final Map<String, Object> objectParams;
    @NonNull
    private final Map<String, String> stringParams;

    public AdMobParamsParser(@NonNull Map<String, Object> objectParams,
                             @NonNull Map<String, String> stringParams) {
        this.objectParams = objectParams;
        this.stringParams = stringParams;
    }

    /**
     * Returns AdMob ad unit ID.
     *
     * @return Ad unit ID or null if not set.
     */
    @Nullable
    public String getAdUnitId() {
        return stringParams.get("ad_unit_id");
    }

    /**
     * Returns AdMob content URL.
     *
     * @return Content URL or null if not set.
     */
    @Nullable
    public String getAdmobContentUrl() {
        // A non-String value is treated as unset rather than failing.
        Object obj = objectParams.get("admob_content_url");
        return obj instanceof String ? (String) obj : null;
    }

    /**
     * Returns list of AdMob context tags.
     *
     * @return List of context tags or null if not set.
     */
    @Nullable
    public List<String> getContextTags() {
        Object obj = objectParams.get("context_tags");
        return obj instanceof List ? (List<String>) obj : null;
    }

    /**
     * Returns AdMob ad choices placement.
     *
     * @return Gravity value for the ad choices position
     */
    @NonNull
    public Integer getAdChoicesPlacement() {
        // ad_choices drives both placement and orientation, so one value sets both.
        final String adChoices = stringParams.get("ad_choices");
        Integer placement = adChoicesPlacements.get(adChoices);
        return placement == null ? defaultAdChoicesPlacement : placement;
    }

    /**
     * Returns AdMob ad choices orientation.
     *
     * @return Constant from {@link com.google.android.gms.ads.nativead.NativeAdOptions} class
     */
    @NonNull
    public Integer getAdChoicesOrientation() {
        final String adChoices = stringParams.get("ad_choices");
        Integer orientation = adChoicesOrientations.get(adChoices);
        return orientation == null ? defaultAdChoicesOrientation : orientation;
    }

    /**
     * Returns AdMob media aspect ratio.
     *
     * @return Constant from {@link com.google.android.gms.ads.nativead.NativeAdOptions} class
     */
    @NonNull
    public Integer getMediaAspectRatio() {
        final String mediaAspectRatio = stringParams.get("media_aspect_ratio");
        Integer ratio = mediaAspectRatios.get(mediaAspectRatio);
        return ratio == null ? defaultMediaAspectRatio : ratio;
    }

    /**
     * Whether a user gave consent to share personal data with ad network.
     *
     * @return whether a user gave consent. Returns null, if this setting has not yet been provided.
     */
    @Nullable
    public Boolean getUserConsent() {
        // Only a real Boolean counts; a string such as "true" is treated as unset.
        final Object consent = objectParams.get("user_consent");
        return consent instanceof Boolean ? (Boolean) consent : null;
    }

    /**
     * Whether a user should receive age-restricted ads.
     *
     * @return whether a user age restricted. Returns null, if this setting has not yet been provided.
     */
    @Nullable
    public Boolean getAgeRestrictedUser() {
        final Object isAgeRestricted = objectParams.get("age_restricted_user");
        return isAgeRestricted instanceof Boolean ? (Boolean) isAgeRestricted : null;
    }

    @Nullable
    public Integer getHeight() {
        // A missing key or a non-Integer value, such as a Long or String, yields null.
        try {
            return (Integer) objectParams.get("height");
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    public Integer getWidth() {
        try {
            return (Integer) objectParams.get("width");
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    public Integer parseHeight() {
        // Reads the string map instead: "320" parses, while a missing, blank or "320dp" value
        // yields null.
        try {
            return Integer.valueOf(stringParams.get("height"));
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    public Integer parseWidth() {
        try {
            return Integer.valueOf(stringParams.get("width"));
        } catch (Exception ignored) {
            return null;
        }
    }
}
