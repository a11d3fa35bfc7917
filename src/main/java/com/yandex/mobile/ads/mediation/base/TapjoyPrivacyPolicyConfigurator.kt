package com.yandex.mobile.ads.mediation.base

import android.app.Activity
import com.tapjoy.Tapjoy

/**
 * Applies the user's consent and age restriction to Tapjoy before it connects. Unset values are
 * left untouched.
 */
internal class TapjoyPrivacyPolicyConfigurator {

    fun configure(activity: Activity, parser: MediationDataParser) {
        val privacyPolicy = Tapjoy.getPrivacyPolicy()
        // Consent is passed as the text "1" or "0", not as a boolean.
        parser.getUserConsent()?.let { userConsent ->
            privacyPolicy.setUserConsent(if (userConsent) "1" else "0")
        }
        parser.getAgeRestrictedUser()?.let { ageRestricted ->
            privacyPolicy.setBelowConsentAge(ageRestricted)
        }
    }
}
