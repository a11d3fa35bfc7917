/*
 * Initializes the Vungle SDK and passes the outcome to every waiting VungleLoadCallback on the
 * main thread. First it pushes the consent and age flags from MediationExtras to Vungle, and it
 * requires an app id. Callbacks wait in initCallbacks until initListener fires, and then they are
 * notified and cleared. When the SDK is already initialized, the callback runs at once on the
 * calling thread.
 */
package com.yandex.mobile.ads.mediation.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.vungle.warren.InitCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException
import java.util.concurrent.CopyOnWriteArrayList

internal class VungleLoader(
   private val vungleUserDataConfigurator: VungleUserDataConfigurator
) {

    /**
     * Copy-on-write, so the loops in the posted blocks can run while other threads add or remove
     * callbacks.
     */
    private val initCallbacks = CopyOnWriteArrayList<VungleLoadCallback>()
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    private val initListener =  object : InitCallback {
        override fun onSuccess() {
            // Results are posted to the main looper, so callbacks run there whatever thread the
            // SDK reports on.
            mainHandler.post {
                for (callback in initCallbacks) {
                    callback.onSuccess()
                }
                initCallbacks.clear()
            }
        }

        override fun onError(exception: VungleException) {
            mainHandler.post {
                for (callback in initCallbacks) {
                    callback.onError(exception)
                }
                initCallbacks.clear()
            }
        }

        // Auto-cache notices play no part in initialization and are ignored.
        override fun onAutoCacheAdAvailable(placementId: String?) {
        }
    }

    fun initialize(
        vungleMediationDataParser: MediationExtras,
        context: Context,
        initCallback: VungleLoadCallback
    ) {
        // Each flag is pushed only when it is set; null leaves Vungle's current setting alone.
        vungleMediationDataParser.userConsent?.let {
            Vungle.updateConsentStatus(if (it) Vungle.Consent.OPTED_IN else Vungle.Consent.OPTED_OUT, null)
        }
        vungleMediationDataParser.ageRestrictedUser?.let {
            Vungle.updateUserCoppaStatus(it)
        }

        val adIds: VungleIdentifiers? = vungleMediationDataParser.adIds
        // A missing app id throws IllegalArgumentException to the caller instead of being reported
        // through the callback, and it skips initialization.
        val appId = adIds?.appId  ?: throw IllegalArgumentException("appId is null")

        if (!Vungle.isInitialized()) {
            Vungle.init(appId, context.applicationContext, initListener)
            initCallbacks.add(initCallback)
        } else {
            initCallback.onSuccess()
        }
    }

    /**
     * A callback removed before the result arrives is not notified.
     */
    fun removeCallback(initCallback: VungleLoadCallback) {
        initCallbacks.remove(initCallback)
    }

    interface VungleLoadCallback {
       fun onSuccess();
       fun onError(exception: Exception)
    }

}
