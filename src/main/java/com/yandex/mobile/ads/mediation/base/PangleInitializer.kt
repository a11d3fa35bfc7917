package com.yandex.mobile.ads.mediation.base

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Manages Pangle SDK initialization, skipping it when the SDK is already initialized.
 *
 * To use this initializer, call `Pangle` methods via the [onSuccess] method of [PangleInitListener].
 */
internal class PangleInitializer(private val pangleInitialisationConfigProvider: PangleConfigProvider) {
    /**
     * A copy-on-write list lets the SDK callback iterate while other threads add or remove
     * listeners.
     */
    private val initCallbacks = CopyOnWriteArrayList<PangleInitListener>()

    /**
     * Initializes the Pangle SDK if it is not already initialized. If initialization is successful,
     * it invokes [PangleInitListener.onSuccess].
     *
     * @param appId The Pangle app ID.
     * @param userConsent The user's GDPR consent status (true for consent, false for no consent, null to skip).
     * @param context The Android context, needed to initialize the SDK.
     * @param initCallback A listener to get notified about the initialization result.
     */
    fun initialize(appId: String, userConsent: Boolean?, context: Context, initCallback: PangleInitListener) {
        // When the SDK is already initialized, the callback runs synchronously on the caller's
        // thread and is never queued.
        if (TTAdSdk.isInitSuccess()) {
            initCallback.onSuccess()
            return
        }

        // Each call that is not yet initialized queues its callback and calls TTAdSdk.init again,
        // even if an earlier init is still pending.
        initCallbacks.add(initCallback)

        TTAdSdk.init(context, TTAdConfig.Builder().apply {
            appId(appId)
            // This JSON tags requests as coming through this mediation adapter; its version must
            // match PangleAdapterInfoFactory.
            data("[{\"name\":\"mediation\",\"value\":\"yandex\"},{\"name\":\"adapter_version\",\"value\":\"4.8.1.0.0\"}]")
            // GDPR flag: 0 when the user consented, 1 otherwise
            userConsent?.let { setGDPR(if (it) 0 else 1) }
        }.build(), sdkInitCallback)
    }

    /**
     * Removes the initialization listener from the pending callbacks.
     *
     * @param initCallback The initialization listener to remove.
     */
    fun removeInitCallback(initCallback: PangleInitListener) {
        initCallbacks.remove(initCallback)
    }

    private val sdkInitCallback = object : TTAdSdk.InitCallback {
        override fun fail(code: Int, message: String) {
            // A callback added after forEach starts but before clear() is dropped without being
            // notified.
            initCallbacks.forEach {
                it.onError(code, message)
            }
            initCallbacks.clear()
        }

        override fun success() {
            initCallbacks.forEach {
                it.onSuccess()
            }
            initCallbacks.clear()
        }
    }

    /**
     * Provides a callback for the initialization result.
     */
    interface PangleInitListener {
        /**
         * Invoked when the SDK was successfully initialized.
         */
        fun onSuccess()

        /**
         * Invoked when the SDK initialization was unsuccessful.
         *
         * @param code The error code.
         * @param message The error message.
         */
        fun onError(code: Int, message: String)
    }
}
