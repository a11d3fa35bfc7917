// Stand-in for the Yandex Mobile Ads SDK's MediatedRewardedAdapter: the base class of rewarded adapters.
package com.yandex.mobile.ads.mediation.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.mediation.base.MediatedAdapterPrototype;

import java.util.Map;

public abstract class MediatedRewardedAdapter extends MediatedAdapterPrototype {
    public abstract void loadRewardedAd(Context context, MediatedRewardedAdapterListener listener,
            Map<String, Object> localExtras, Map<String, String> serverExtras);

    public abstract boolean isLoaded();

    public abstract void showRewardedAd();

    public abstract void onInvalidate();
}
