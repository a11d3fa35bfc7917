// Stand-in for the Yandex Mobile Ads SDK's MediatedAdapterLoader: a driver's way to load and invalidate its adapters.
package com.yandex.mobile.ads.impl;

import android.content.Context;

import java.util.Map;

public interface MediatedAdapterLoader {
    void invalidateAdapter(Object adapter);

    void loadAdapter(Context context, Object adapter, Object listener, Map localExtras, Map serverExtras);
}
