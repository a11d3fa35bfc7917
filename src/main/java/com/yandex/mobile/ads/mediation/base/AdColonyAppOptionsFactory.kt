package com.yandex.mobile.ads.mediation.base

import com.adcolony.sdk.AdColonyAppOptions

internal class AdColonyAppOptionsFactory {

    /**
     * Creates AdColonyAppOptions with the provided data parser
     * @param dataParser The data parser containing mediation data
     * @return Configured AdColonyAppOptions
     */
    fun createAppOptions(dataParser: AdColonyDataParser): AdColonyAppOptions {
        val appOptions = AdColonyAppOptions()

        // Configure GDPR consent
        dataParser.getUserConsent()?.let { userConsent ->
            appOptions.setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, true)
            appOptions.setPrivacyConsentString(
                AdColonyAppOptions.GDPR,
                if (userConsent) "1" else "0"
            )
        }

        // Report the mediation network and adapter version
        appOptions.setMediationNetwork("Yandex", "4.8.0.2")

        // Configure age restriction if specified
        dataParser.getAgeRestrictedUser()?.let { isAgeRestricted ->
            appOptions.setPrivacyFrameworkRequired(AdColonyAppOptions.COPPA, isAgeRestricted)
        }

        return appOptions
    }
}
