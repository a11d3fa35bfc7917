/*
 * Connects the Tapjoy SDK and passes the result to every caller waiting on it. A caller that
 * arrives while the SDK is not connected is queued in pendingCallbacks, and the shared
 * connectListener notifies and then clears the whole queue. When the SDK is already connected, the
 * callback runs at once. removeCallback drops a caller before the result arrives.
 */
package com.yandex.mobile.ads.mediation.base

import android.app.Activity
import com.tapjoy.TJConnectListener
import com.tapjoy.Tapjoy
import java.util.Hashtable

internal class TapjoyInitializer(
    private val tapJoyPrivacyPolicyConfigurator: TapjoyPrivacyPolicyConfigurator
) {

    private val pendingCallbacks = mutableListOf<TapjoyInitCallback>()

    fun initialize(parser: MediationDataParser, activity: Activity, initCallback: TapjoyInitCallback) {
        // Privacy settings are applied only before a connect attempt, not when the SDK is already
        // connected.
        if (!Tapjoy.isConnected()) {
            tapJoyPrivacyPolicyConfigurator.configure(activity, parser)

            val tapjoyIdentifiers = parser.getIdentifiers()
            pendingCallbacks.add(initCallback)
            // sdkKey is null when the parser finds no identifiers, and it is passed on unchanged.
            Tapjoy.connect(activity, tapjoyIdentifiers?.sdkKey, Hashtable(), connectListener)
        } else {
            initCallback.onSuccess()
        }
    }

    /**
     * Success and failure both empty the queue after notifying, so each queued callback gets at
     * most one result.
     */
    private val connectListener = object : TJConnectListener {
        override fun onConnectSuccess() {
            pendingCallbacks.forEach { callback -> callback.onSuccess() }
            pendingCallbacks.clear()
        }

        override fun onConnectFailure() {
            pendingCallbacks.forEach { callback -> callback.onFailure() }
            pendingCallbacks.clear()
        }
    }

    fun removeCallback(initCallback: TapjoyInitCallback)  {
        pendingCallbacks.remove(initCallback)
    }

    interface TapjoyInitCallback {
        fun onSuccess()
        fun onFailure()
    }

}
