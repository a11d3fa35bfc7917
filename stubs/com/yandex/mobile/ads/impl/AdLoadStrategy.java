// Stand-in for the Yandex Mobile Ads SDK's AdLoadStrategy: how an ad controller loads and drops its ad.
package com.yandex.mobile.ads.impl;

import android.content.Context;

import com.yandex.mobile.ads.base.AdResponse;

public interface AdLoadStrategy {
    void invalidate(Context context);

    void loadAd(Context context, AdResponse<String> adResponse);
}
