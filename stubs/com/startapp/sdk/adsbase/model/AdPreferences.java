// Stand-in for the StartApp SDK's AdPreferences: targeting of one request.
package com.startapp.sdk.adsbase.model;

import com.startapp.sdk.adsbase.SDKAdPreferences;

/**
 * Targeting values are only stored; no request reads or sends them, unlike the real SDK.
 */
public class AdPreferences {
    private String age;
    private SDKAdPreferences.Gender gender;
    private Double minCpm;
    private double latitude;
    private double longitude;
    private String keywords;
    private String adTag;

    public AdPreferences setAge(String age) {
        this.age = age;
        return this;
    }

    public AdPreferences setGender(SDKAdPreferences.Gender gender) {
        this.gender = gender;
        return this;
    }

    public AdPreferences setMinCpm(Double minCpm) {
        this.minCpm = minCpm;
        return this;
    }

    public AdPreferences setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public AdPreferences setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public AdPreferences setKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }

    public AdPreferences setAdTag(String adTag) {
        this.adTag = adTag;
        return this;
    }
}
