/*
 * Pushes the parsed consent and age-restriction flags into AppLovin's global privacy settings. A
 * flag that was not provided is skipped, so any earlier value stays in place.
 */
package com.yandex.mobile.ads.mediation.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;

public class AppLovinPrivacyConfigurator {

    public void applyPrivacySettings(@NonNull Context context,
                                     @NonNull AppLovinParamsParser parsedParams) {
        Boolean hasUserConsent = parsedParams.getUserConsent();
        if (hasUserConsent != null) {
            AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);
        }
        Boolean isAgeRestrictedUser = parsedParams.getAgeRestrictedUser();
        if (isAgeRestrictedUser != null) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(isAgeRestrictedUser, context);
        }
    }
}
