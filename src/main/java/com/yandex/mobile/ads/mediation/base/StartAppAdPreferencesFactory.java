/*
 * Turns the values read by a StartAppParamsParser into the StartApp SDK's preference objects for
 * regular ads, native ads and SDK-wide targeting. Each create method queries the parser afresh, so
 * its result reflects the parameter maps at call time. Regular and native preferences share the
 * keyword and location handling, but the native builder sets each optional value only when it is
 * present.
 */
package com.yandex.mobile.ads.mediation.base;

import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.SDKAdPreferences;
import com.startapp.sdk.adsbase.model.AdPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartAppAdPreferencesFactory {

    @NonNull
    private final StartAppParamsParser params;

    /**
     * Lookup is exact and case-sensitive: only "female" and "male" map to a gender, so "Female",
     * any other text or a null gender yields null.
     */
    private final Map<String, SDKAdPreferences.Gender> genders =
            new HashMap<String, SDKAdPreferences.Gender>() {{
                put("female", SDKAdPreferences.Gender.FEMALE);
                put("male", SDKAdPreferences.Gender.MALE);
            }};

    public StartAppAdPreferencesFactory(@NonNull final StartAppParamsParser params) {
        this.params = params;
    }

    @NonNull
    public AdPreferences createAdPreferences() {
        final String age = params.getAge();
        final String gender = params.getGender();
        final Double minCpm = params.getMinCpm();
        AdPreferences preferences = new AdPreferences();
        // Unlike the native builder, age, gender and min CPM reach the setters whether or not the
        // parser found them.
        preferences.setAge(age);
        preferences.setGender(genders.get(gender));
        preferences.setMinCpm(minCpm);
        applyKeywords(preferences);

        final Location location = params.getLocation();
        if (location != null) {
            preferences.setLatitude(location.getLatitude());
            preferences.setLongitude(location.getLongitude());
        }

        return preferences;
    }

    @NonNull
    public NativeAdPreferences createNativeAdPreferences() {
        NativeAdPreferences preferences = new NativeAdPreferences();
        preferences.setAdsNumber(1);
        preferences.setAutoBitmapDownload(true);

        final String age = params.getAge();
        // TextUtils.isEmpty treats null and the empty string alike, so neither one is set as the
        // age.
        if (!TextUtils.isEmpty(age)) {
            preferences.setAge(age);
        }

        // Video ads stay allowed only when video_available parses as true; a missing flag
        // restricts the request to non-video ads.
        if (!params.isVideoAvailable()) {
            preferences.setType(Ad.AdType.NON_VIDEO);
        }

        final SDKAdPreferences.Gender gender = genders.get(params.getGender());
        if (gender != null) {
            preferences.setGender(gender);
        }

        final Double minCpm = params.getMinCpm();
        if (minCpm != null) {
            preferences.setMinCpm(minCpm);
        }

        applyKeywords(preferences);

        final Location location = params.getLocation();
        if (location != null) {
            preferences.setLatitude(location.getLatitude());
            preferences.setLongitude(location.getLongitude());
        }

        final Integer primaryImageSize = params.getPrimaryImageSize();
        // The parser returns a fixed size, so this is set on every call.
        if (primaryImageSize != null) {
            preferences.setPrimaryImageSize(primaryImageSize);
        }

        return preferences;
    }

    @NonNull
    public SDKAdPreferences createSdkAdPreferences() {
        final String age = params.getAge();
        final String gender = params.getGender();

        SDKAdPreferences preferences = new SDKAdPreferences();
        preferences.setAge(age);
        preferences.setGender(genders.get(gender));
        return preferences;
    }

    // Joins the context tags with commas into the keywords
    private void applyKeywords(@NonNull final AdPreferences preferences) {
        // A null list leaves keywords unset, while an empty list sets them to ""; e.g. ["sport",
        // "news"] becomes "sport,news", because the separator is written before every tag except
        // the first.
        final List<String> tags = params.getContextTags();
        if (tags != null) {
            boolean isFirst = true;
            StringBuilder tagsText = new StringBuilder();
            for (final String tag : tags) {
                tagsText.append(isFirst ? "" : ",");
                tagsText.append(tag);
                isFirst = false;
            }
            preferences.setKeywords(tagsText.toString());
        }
    }

}
