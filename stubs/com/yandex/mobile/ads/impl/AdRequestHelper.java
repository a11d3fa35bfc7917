// Stand-in for the Yandex Mobile Ads SDK's AdRequestHelper: builds the local extras handed to adapters
// (the app's consent and age restriction, when it set them).
package com.yandex.mobile.ads.impl;

import android.content.Context;

import com.yandex.mobile.ads.common.MobileAds;

import java.util.HashMap;
import java.util.Map;

public class AdRequestHelper {
    protected final AdRuntimeContext runtimeContext;

    public AdRequestHelper(AdRuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    public Map<String, Object> getLocalExtras(Context context) {
        Map<String, Object> localExtras = new HashMap<>();
        if (MobileAds.getUserConsent() != null) {
            localExtras.put("user_consent", MobileAds.getUserConsent());
        }
        if (MobileAds.getAgeRestrictedUser() != null) {
            localExtras.put("age_restricted_user", MobileAds.getAgeRestrictedUser());
        }
        return localExtras;
    }
}
