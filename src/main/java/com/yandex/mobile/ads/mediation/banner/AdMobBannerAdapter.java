/*
 * Builds a Google AdView for the ad unit and size taken from the request extras and starts loading
 * it. GoogleBannerListener gets the same view and the mediation listener, and relays the view's
 * events. If either value cannot be resolved, a network error with a fixed message is reported and
 * nothing loads. The view is kept in adView so onInvalidate can destroy it.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.yandex.mobile.ads.mediation.base.AdMobAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.AdMobErrorMapper;
import com.yandex.mobile.ads.mediation.base.AdMobParamsParser;
import com.yandex.mobile.ads.mediation.base.AdMobRequestFactory;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;

import java.util.Map;

/**
 * Loads an AdMob banner for the ad unit in the server extras, at a size that fits the request.
 */
public class AdMobBannerAdapter extends MediatedBannerAdapter {

    @NonNull
    private final AdMobAdapterInfoProvider adapterInfoProvider = new AdMobAdapterInfoProvider();
    @NonNull
    private final AdMobErrorMapper errorMapper = new AdMobErrorMapper();
    @NonNull
    private final GoogleAdSizeResolver adSizeResolver = new GoogleAdSizeResolver();
    @Nullable
    private AdView adView;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return adapterInfoProvider.getAdapterInfo();
    }

    @Override
    public void loadBanner(@NonNull final Context context,
                           @NonNull final MediatedBannerAdapterListener listener,
                           @NonNull final Map<String, Object> localExtras,
                           @NonNull final Map<String, String> serverExtras) {
        final AdMobParamsParser params = new AdMobParamsParser(localExtras, serverExtras);
        final String adUnitId = params.getAdUnitId();
        // A null size is handled the same way as a missing ad unit id.
        final AdSize adSize = adSizeResolver.getGoogleAdSize(context, params);
        if (adUnitId == null || adSize == null) {
            listener.onAdFailedToLoad(errorMapper.createNetworkError("Invalid ad request parameters"));
            return;
        }
        // Id, size and listener are all set before loadAd, so the request starts on a fully
        // configured view.
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(adSize);
        adView.setAdListener(new GoogleBannerListener(adView, errorMapper, listener));
        adView.loadAd(new AdMobRequestFactory(params).createAdRequest());
    }

    @Override
    public void onInvalidate() {
        // The guard makes a second call, or a call before any load, do nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
