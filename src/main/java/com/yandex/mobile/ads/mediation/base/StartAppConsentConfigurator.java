/*
 * Forwards the user's consent choice, when the parameters carry one, to the StartApp SDK, stamped
 * with the current time in milliseconds.
 */
package com.yandex.mobile.ads.mediation.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.startapp.sdk.adsbase.StartAppSDK;

public class StartAppConsentConfigurator {

    public void applyUserConsent(@NonNull final Context context,
                                 @NonNull final StartAppParamsParser params) {
        final Boolean userConsent = params.getUserConsent();
        // Without a Boolean user_consent parameter, nothing is sent.
        if (userConsent != null) {
            StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), userConsent);
        }
    }

}
