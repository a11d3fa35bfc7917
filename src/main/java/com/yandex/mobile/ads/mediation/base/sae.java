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

public class sae {

    @NonNull
    private final StartAppParamsParser b;

    /**
     * Keys match exactly, so "Female" or any unknown value maps to a null gender.
     */
    private final Map<String, SDKAdPreferences.Gender> a =
            new HashMap<String, SDKAdPreferences.Gender>() {{
                put("female", SDKAdPreferences.Gender.FEMALE);
                put("male", SDKAdPreferences.Gender.MALE);
            }};

    public sae(@NonNull final StartAppParamsParser params) {
        this.b = params;
    }

    @NonNull
    public AdPreferences a() {
        final String age = b.getAge();
        final String gender = b.getGender();
        final Double minCpm = b.getMinCpm();
        AdPreferences preferences = new AdPreferences();
        preferences.setAge(age);
        preferences.setGender(a.get(gender));
        preferences.setMinCpm(minCpm);
        a(preferences);

        final Location location = b.getLocation();
        if (location != null) {
            preferences.setLatitude(location.getLatitude());
            preferences.setLongitude(location.getLongitude());
        }

        return preferences;
    }

    @NonNull
    public NativeAdPreferences b() {
        NativeAdPreferences preferences = new NativeAdPreferences();
        preferences.setAdsNumber(1);
        preferences.setAutoBitmapDownload(true);

        final String age = b.getAge();
        if (!TextUtils.isEmpty(age)) {
            preferences.setAge(age);
        }

        if (!b.isVideoAvailable()) {
            preferences.setType(Ad.AdType.NON_VIDEO);
        }

        final SDKAdPreferences.Gender gender = a.get(b.getGender());
        if (gender != null) {
            preferences.setGender(gender);
        }

        final Double minCpm = b.getMinCpm();
        if (minCpm != null) {
            preferences.setMinCpm(minCpm);
        }

        a(preferences);

        final Location location = b.getLocation();
        if (location != null) {
            preferences.setLatitude(location.getLatitude());
            preferences.setLongitude(location.getLongitude());
        }

        final Integer primaryImageSize = b.getPrimaryImageSize();
        if (primaryImageSize != null) {
            preferences.setPrimaryImageSize(primaryImageSize);
        }

        return preferences;
    }

    @NonNull
    public SDKAdPreferences c() {
        final String age = b.getAge();
        final String gender = b.getGender();

        SDKAdPreferences preferences = new SDKAdPreferences();
        preferences.setAge(age);
        preferences.setGender(a.get(gender));
        return preferences;
    }

    // Joins the context tags with commas into the keywords
    private void a(@NonNull final AdPreferences preferences) {
        final List<String> tags = b.getContextTags();
        if (tags != null) {
            // Tags ["sport", "news"] give "sport,news". An empty list sets empty keywords, and a
            // null list leaves them unset.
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
