/*
 * Obtains an AppLovin SDK instance, keyed by the SDK key when one is given and otherwise the
 * keyless instance. It then starts initialization and sets the plugin version and mediation
 * provider. Null and empty keys both take the keyless path.
 */
package com.yandex.mobile.ads.mediation.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

public class AppLovinSdkInitializer {

    @NonNull
    public AppLovinSdk initSdk(@NonNull Context context, @Nullable String sdkKey) {
        AppLovinSdkSettings sdkSettings = new AppLovinSdkSettings(context);
        AppLovinSdk sdk;
        if (!TextUtils.isEmpty(sdkKey)) {
            sdk = AppLovinSdk.getInstance(sdkKey, sdkSettings, context);
        } else {
            sdk = AppLovinSdk.getInstance(sdkSettings, context);
        }
        sdk.initializeSdk();
        sdk.setPluginVersion("11.6.0.0");
        sdk.setMediationProvider("yandex");
        return sdk;
    }
}
