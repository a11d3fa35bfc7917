// Stand-in for the AppLovin SDK's AppLovinSdk: one instance per SDK key.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    public static final String VERSION = "11.6.0";

    private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();

    private final AppLovinAdService adService = new AppLovinAdService();

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = INSTANCES.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            INSTANCES.put(sdkKey, sdk);
        }
        return sdk;
    }

    public static AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        return getInstance("", settings, context);
    }

    /**
     * Empty here, while the SDK starts its initialization; the two setters below also keep
     * nothing.
     */
    public void initializeSdk() {
    }

    public void setPluginVersion(String version) {
    }

    public void setMediationProvider(String provider) {
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
