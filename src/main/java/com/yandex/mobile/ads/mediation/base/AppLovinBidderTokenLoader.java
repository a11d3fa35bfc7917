/*
 * Fetches an AppLovin bid token off the calling thread. loadBidderToken starts a new thread, which
 * parses credentials from the string parameters, initializes the SDK with the SDK key through
 * AppLovinSdkInitializer and passes the token to the listener. Missing credentials and thrown
 * exceptions are reported as failures on that same background thread.
 */
package com.yandex.mobile.ads.mediation.base;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

/**
 * Utility class for running AppLovin SDK token loading.
 * The loading is done on a separate thread.
 */
public class AppLovinBidderTokenLoader {
    @NonNull
    private final AppLovinSdkInitializer sdkInitializer;

    public AppLovinBidderTokenLoader(@NonNull AppLovinSdkInitializer sdkInitializer) {
        this.sdkInitializer = sdkInitializer;
    }

    @MainThread
    public void loadBidderToken(@NonNull Context context, @NonNull Map<String, String> params,
                                @NonNull MediatedBidderTokenLoadListener listener) {
        // Starts a fresh thread per call with no limit on how many run at once; the listener is
        // called on that thread, not the main thread.
        new Thread(() -> doLoadBidderToken(params, context, listener)).start();
    }

    private void doLoadBidderToken(@NonNull Map<String, String> extras, @NonNull Context context,
                                   @NonNull MediatedBidderTokenLoadListener listener) {
        try {
            AppLovinParamsParser parser = new AppLovinParamsParser(extras);
            AppLovinCredentials credentials = parser.getCredentials();
            // Credentials exist whenever a zone ID was resolved, but their SDK key may be null, in
            // which case the initializer uses the keyless SDK instance.
            if (credentials != null) {
                String sdkKey = credentials.getSdkKey();
                AppLovinSdk sdk = sdkInitializer.initSdk(context, sdkKey);
                String bidderToken = sdk.getAdService().getBidToken();
                listener.onBidderTokenLoaded(bidderToken);
            } else {
                listener.onBidderTokenFailedToLoad("Invalid token request parameters.");
            }
        } catch (Exception exception) {
            listener.onBidderTokenFailedToLoad(exception.toString());
        }
    }
}
