// Stand-in for the Yandex Mobile Ads SDK's AdRequestHelper: builds the local extras handed to adapters.
package com.yandex.mobile.ads.impl;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdRequestHelper {
    protected final AdRuntimeContext runtimeContext;

    public AdRequestHelper(AdRuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    public Map<String, Object> getLocalExtras(Context context) {
        return new HashMap<>();
    }
}
