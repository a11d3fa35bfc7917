// Stand-in for the Yandex Mobile Ads SDK's AdLoaderFactory: hands out the next network's loader, or null.
package com.yandex.mobile.ads.impl;

import android.content.Context;

public interface AdLoaderFactory<T> {
    AdLoader<T> createLoader(Context context);
}
