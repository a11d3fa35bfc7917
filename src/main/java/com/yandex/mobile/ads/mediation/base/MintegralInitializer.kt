package com.yandex.mobile.ads.mediation.base

import android.content.Context
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener

/**
 * A class that is responsible for initializing the Mintegral SDK.
 */
internal object MintegralInitializer {
    @Volatile
    private var initialized = false
    private val lock = Any()
    private val pendingListeners = ArrayList<MintegralInitListener>()

    /**
     * Initializes the Mintegral SDK with the given [appId] and [appKey]. Once the SDK has been
     * initialized successfully, further calls won't initialize it again, but invoke
     * [MintegralInitListener.onSuccess] right away.
     *
     * @param appContext App context.
     * @param appId App ID.
     * @param appKey App key.
     * @param userConsent User consent.
     * @param listener The initialization listener.
     */
    fun initialize(
        appContext: Context,
        appId: String,
        appKey: String,
        userConsent: Boolean?,
        listener: MintegralInitListener,
    ) {
        // The listener is queued under the lock before any SDK call, so a success that arrives on
        // another thread cannot miss it.
        val needSdkInitialization = synchronized(lock) {
            val needSdkInitialization = !initialized
            // The same listener is never queued twice, so repeated calls before the result still
            // produce a single callback per listener.
            if (needSdkInitialization && listener !in pendingListeners) {
                pendingListeners.add(listener)
            }
            needSdkInitialization
        }
        // While initialization is pending, each new caller starts init again; only the queued
        // listeners are notified when a result arrives.
        if (needSdkInitialization) {
            val mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
            val map = mBridgeSDK.getMBConfigurationMap(appId, appKey)
            // A null consent is sent to the SDK as 0, the same as an explicit refusal.
            mBridgeSDK.setConsentStatus(appContext, if (userConsent == true) 1 else 0)
            mBridgeSDK.init(map, appContext, initStatusListener)
        } else {
            // The SDK is already initialized.
            listener.onSuccess()
        }
    }

    /**
     * Removes the initialization listener.
     *
     * @param listener The initialization listener.
     */
    fun removeListener(
        listener: MintegralInitListener,
    ) {
        // A removed listener gets no result, but an SDK init already started keeps running.
        synchronized(lock) {
            pendingListeners.remove(listener)
        }
    }

    private val initStatusListener = object : SDKInitStatusListener {
        override fun onInitSuccess() {
            // Listeners are copied and cleared under the lock and called outside it, so a callback
            // may call initialize or removeListener without deadlock.
            val listeners = synchronized(lock) {
                initialized = true

                val listeners = pendingListeners.toList()
                pendingListeners.clear()

                listeners
            }
            for (listener in listeners) {
                listener.onSuccess()
            }
        }

        override fun onInitFail(message: String?) {
            val listeners = synchronized(lock) {
                // A failure leaves the flag false, so the next initialize call tries the SDK
                // again.
                initialized = false

                val listeners = pendingListeners.toList()
                pendingListeners.clear()

                listeners
            }
            for (listener in listeners) {
                listener.onFailure(message)
            }
        }
    }

    /**
     * Provides a callback for the initialization result.
     */
    interface MintegralInitListener {
        /**
         * Invoked when the SDK was successfully initialized.
         */
        fun onSuccess()

        /**
         * Invoked when the SDK initialization was unsuccessful.
         */
        fun onFailure(message: String?)
    }
}
