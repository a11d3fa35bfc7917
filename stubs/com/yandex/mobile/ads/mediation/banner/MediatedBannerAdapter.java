// Stand-in for the Yandex Mobile Ads SDK's MediatedBannerAdapter: the base class of banner adapters.
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterPrototype;

import java.util.Map;

public abstract class MediatedBannerAdapter extends MediatedAdapterPrototype {
    public abstract void loadBanner(Context context, MediatedBannerAdapterListener listener,
            Map<String, Object> localExtras, Map<String, String> serverExtras);

    public abstract void onInvalidate();

    public interface MediatedBannerAdapterListener {
        void onAdLoaded(View view);

        void onAdFailedToLoad(AdRequestError error);

        void onAdClicked();

        void onAdLeftApplication();

        void onAdImpression();
    }
}
