package com.yandex.mobile.ads.mediation.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.model.AdPreferences;

/**
 * Shared by the StartApp adapters: applies the user's consent, initializes StartApp for the account
 * and app ids, and builds the request's ad preferences (the composite id's tag as the ad tag).
 */
public class StartAppInitializer {

    @NonNull
    public AdPreferences initialize(@NonNull final Context context, @NonNull final StartAppParamsParser params) {
        final StartAppIdentifiers ids = params.getIdentifiers();
        // Consent reaches the SDK before init, so init already sees the user's choice.
        new StartAppConsentConfigurator().applyUserConsent(context, params);
        final StartAppAdPreferencesFactory preferences = new StartAppAdPreferencesFactory(params);
        // The ids may be null when neither the separate keys nor the composite id supply them.
        StartAppSDK.init(context, ids.getAccountId(), ids.getAppId(), preferences.createSdkAdPreferences(), false);
        final AdPreferences adPreferences = preferences.createAdPreferences();
        // Without a tag the preferences keep their default ad tag.
        if (ids.getTag() != null) {
            adPreferences.setAdTag(ids.getTag());
        }
        return adPreferences;
    }
}
