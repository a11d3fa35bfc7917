/*
 * Passes the request's privacy choices to Chartboost and starts its SDK at most once per process.
 * Consent flags are applied on every call, before the start check, so later requests still update
 * them. A companion-held AtomicBoolean is flipped only by the first caller, and that caller alone
 * reaches startSdk.
 */
package com.yandex.mobile.ads.mediation.base

import android.content.Context
import android.util.Log
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.events.StartError
import com.chartboost.sdk.privacy.model.COPPA
import com.chartboost.sdk.privacy.model.GDPR
import java.util.concurrent.atomic.AtomicBoolean

internal class ChartboostInitializer(
    private val privacyConfigurator: ChartboostPrivacyPolicyConfigurator,
) {

    fun initialize(
        context: Context,
        appId: String,
        appSignature: String,
        mediationDataParser: ChartboostDataParser,
    ) {
        val applicationContext = context.applicationContext
        // True consent maps to behavioral data use and false to non-behavioral; a missing flag
        // sends nothing.
        mediationDataParser.getUserConsent()?.let { userConsent ->
            val consent = if (userConsent) {
                GDPR.GDPR_CONSENT.BEHAVIORAL
            } else {
                GDPR.GDPR_CONSENT.NON_BEHAVIORAL
            }
            Chartboost.addDataUseConsent(applicationContext, GDPR(consent))
        }
        mediationDataParser.getAgeRestrictedUser()?.let { isAgeRestricted ->
            Chartboost.addDataUseConsent(applicationContext, COPPA(isAgeRestricted))
        }
        
        // Only the first call starts the SDK
        if (initializing.compareAndSet(false, true)) {
            startSdk(context, appId, appSignature)
        }
    }

    private fun startSdk(
        context: Context,
        appId: String,
        appSignature: String
    ) {
        // Returns without starting when the SDK already reports itself as started.
        if (Chartboost.isSdkStarted()) return
        
        Chartboost.startWithAppId(context, appId, appSignature) {
            handleStartResult(appId, appSignature, it)
        }
    }

    /**
     * Only logs a failed start; the result is not passed back to any caller.
     */
    private fun handleStartResult(appId: String, appSignature: String, startError: StartError?) {
        if (startError != null) {
            Log.w("ChartboostInitializer", "Chartboost SDK start failed", startError.exception)
        }
    }

    companion object {
        private val initializing = AtomicBoolean()
    }
}
