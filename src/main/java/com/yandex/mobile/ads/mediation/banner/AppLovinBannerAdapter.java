/*
 * Validates the credentials and a fitting AppLovin size, applies privacy settings, initializes the
 * SDK with the key and creates an AppLovinAdView. The view's click, display and view-event
 * callbacks all go to one AppLovinBannerListener. The same listener receives the load result,
 * which is requested by ad token when a bid id is present and by zone id otherwise. Bidder tokens
 * come from AppLovinBidderTokenLoader, which shares this adapter's sdkInitializer, and
 * onInvalidate destroys the view held in adView.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.yandex.mobile.ads.mediation.base.AdRequestErrorFactory;
import com.yandex.mobile.ads.mediation.base.AppLovinAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.AppLovinBidderTokenLoader;
import com.yandex.mobile.ads.mediation.base.AppLovinCredentials;
import com.yandex.mobile.ads.mediation.base.AppLovinParamsParser;
import com.yandex.mobile.ads.mediation.base.AppLovinPrivacyConfigurator;
import com.yandex.mobile.ads.mediation.base.AppLovinSdkInitializer;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoader;

import java.util.Map;

/**
 * Loads an AppLovin banner for the zone, or for the bid when bidding data is given, into an
 * AppLovinAdView.
 */
public class AppLovinBannerAdapter extends MediatedBannerAdapter implements MediatedBidderTokenLoader {

    @NonNull
    private final AdRequestErrorFactory errorFactory = new AdRequestErrorFactory();
    @NonNull
    private final AppLovinAdapterInfoProvider adapterInfoProvider = new AppLovinAdapterInfoProvider();
    @NonNull
    private final AppLovinSdkInitializer sdkInitializer = new AppLovinSdkInitializer();
    @Nullable
    private AppLovinAdView adView;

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
        final AppLovinParamsParser parser = new AppLovinParamsParser(localExtras, serverExtras);
        final AppLovinCredentials credentials = parser.getCredentials();
        final AppLovinAdSize adSize = findAdSize(parser);
        if (credentials == null || adSize == null) {
            listener.onAdFailedToLoad(errorFactory.createInvalidParamsError());
            return;
        }
        // Privacy settings are applied before the SDK is initialized and before any load is
        // requested.
        new AppLovinPrivacyConfigurator().applyPrivacySettings(context, parser);
        final AppLovinSdk sdk = sdkInitializer.initSdk(context, credentials.getSdkKey());
        adView = new AppLovinAdView(sdk, adSize, context);
        final AppLovinBannerListener bannerListener = new AppLovinBannerListener(adView, errorFactory, listener);
        adView.setAdClickListener(bannerListener);
        adView.setAdDisplayListener(bannerListener);
        adView.setAdViewEventListener(bannerListener);

        // A non-null bid id switches the request from the zone to the ad token, so the zone id is
        // used only when there is no bid.
        final String bidId = parser.getBidId();
        if (bidId != null) {
            sdk.getAdService().loadNextAdForAdToken(bidId, bannerListener);
        } else {
            sdk.getAdService().loadNextAdForZoneId(credentials.getZoneId(), bannerListener);
        }
    }

    /**
     * The largest AppLovin size that fits the requested one. The server size is requested when it
     * fits inside the local size, otherwise the local size; null when none fits.
     */
    @Nullable
    private AppLovinAdSize findAdSize(@NonNull final AppLovinParamsParser parser) {
        // Example: getWidth 400, getHeight 300, parseWidth 320, parseHeight 50. All four are
        // present, 400 ≥ 320 and 300 ≥ 50, so the search below uses 320×50. If either getWidth or
        // getHeight is smaller than its parsed value, or any of the four is null, the getWidth and
        // getHeight values are kept.
        Integer width = parser.getWidth();
        Integer height = parser.getHeight();
        final Integer minWidth = parser.parseWidth();
        final Integer minHeight = parser.parseHeight();
        if (width != null && height != null && minWidth != null && minHeight != null &&
                width >= minWidth && height >= minHeight) {
            width = minWidth;
            height = minHeight;
        }
        // This is reached with a null whenever getWidth or getHeight is missing, whatever the
        // parsed values are.
        if (width == null || height == null) {
            return null;
        }
        // Candidates are tried in this fixed order, and the first whose width and height both fit
        // within the target is returned. A later size is chosen only when the earlier ones do not
        // fit.
        for (AppLovinAdSize size : new AppLovinAdSize[]{
                AppLovinAdSize.LEADER, AppLovinAdSize.MREC, AppLovinAdSize.BANNER}) {
            if (size.getWidth() <= width && size.getHeight() <= height) {
                return size;
            }
        }
        return null;
    }

    @Override
    public void loadBidderToken(@NonNull final Context context,
                                @NonNull final Map<String, String> extras,
                                @NonNull final MediatedBidderTokenLoadListener listener) {
        // A new token loader is made for each call, and it shares the sdkInitializer field that
        // loadBanner uses.
        new AppLovinBidderTokenLoader(sdkInitializer).loadBidderToken(context, extras, listener);
    }

    @Override
    public void onInvalidate() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
