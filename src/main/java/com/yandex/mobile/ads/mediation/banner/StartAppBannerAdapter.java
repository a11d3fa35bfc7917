/*
 * Checks for an app id, a width and a height, then requires an Activity, because the StartApp
 * Banner is constructed from one. StartAppInitializer prepares the SDK and returns the
 * AdPreferences used for the banner. The banner then loads at the requested width and height, with
 * StartAppBannerListener relaying results. onInvalidate only clears the stored reference.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.model.AdPreferences;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.StartAppInitializer;
import com.yandex.mobile.ads.mediation.base.StartAppErrorFactory;
import com.yandex.mobile.ads.mediation.base.StartAppAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.StartAppIdentifiers;
import com.yandex.mobile.ads.mediation.base.StartAppParamsParser;

import java.util.Map;

/**
 * Mediates StartApp banners at the requested size.
 */
public class StartAppBannerAdapter extends MediatedBannerAdapter {

    @NonNull
    private final StartAppErrorFactory errorFactory = new StartAppErrorFactory();
    @Nullable
    private Banner banner;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return new StartAppAdapterInfoProvider().getAdapterInfo();
    }

    @Override
    public void loadBanner(@NonNull final Context context,
                           @NonNull final MediatedBannerAdapterListener listener,
                           @NonNull final Map<String, Object> localExtras,
                           @NonNull final Map<String, String> serverExtras) {
        final StartAppParamsParser params = new StartAppParamsParser(localExtras, serverExtras);
        final StartAppIdentifiers ids = params.getIdentifiers();
        final Integer width = params.getWidth();
        final Integer height = params.getHeight();
        // Parameter checks come first, so a non-Activity context with missing parameters reports
        // the parameter error, not the Activity one.
        if (ids.getAppId() == null || width == null || height == null) {
            listener.onAdFailedToLoad(errorFactory.createInvalidRequestError("Invalid ad request parameters"));
        } else if (!(context instanceof Activity)) {
            listener.onAdFailedToLoad(errorFactory.createInvalidRequestError("StartApp SDK requires an Activity context to load banners"));
        } else {
            // initialize runs on every load before the banner is created, and its AdPreferences go
            // straight into the Banner constructor.
            final AdPreferences adPreferences = new StartAppInitializer().initialize(context, params);
            banner = new Banner((Activity) context, adPreferences);
            banner.setBannerListener(new StartAppBannerListener(banner, errorFactory, listener));
            // The width and height are passed as given, with no fitting to a fixed set of sizes.
            banner.loadAd(width, height);
        }
    }

    @Override
    public void onInvalidate() {
        banner = null;
    }
}
