/*
 * Mediates AppLovin interstitials and also supplies bidder tokens. loadInterstitial applies
 * privacy settings and initializes the SDK with the credentials' key. It then loads by ad token
 * when a bid id is present, and by zone id otherwise. The listener's callback stores the received
 * ad in loadedAd. showInterstitial builds a dialog from the kept sdk and context and renders that
 * ad. onInvalidate clears the ad, the listener and the context.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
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
 * Loads an AppLovin interstitial for the zone or the bid, keeps the ad and shows it in a dialog.
 */
public class AppLovinInterstitialAdapter extends MediatedInterstitialAdapter implements MediatedBidderTokenLoader {

    @NonNull
    private final AdRequestErrorFactory errorFactory = new AdRequestErrorFactory();
    @NonNull
    private final AppLovinAdapterInfoProvider adapterInfoProvider = new AppLovinAdapterInfoProvider();
    @NonNull
    private final AppLovinSdkInitializer sdkInitializer = new AppLovinSdkInitializer();
    /**
     * Set on each load and used by showInterstitial. onInvalidate does not clear it, and the next
     * load reassigns it.
     */
    @Nullable
    private AppLovinSdk sdk;
    @Nullable
    private Context context;
    @Nullable
    private AppLovinInterstitialListener interstitialListener;
    /**
     * Written by the listener's callback when an ad arrives. isLoaded depends on this field alone.
     */
    @Nullable
    private AppLovinAd loadedAd;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return adapterInfoProvider.getAdapterInfo();
    }

    @Override
    public void loadInterstitial(@NonNull final Context context,
                                 @NonNull final MediatedInterstitialAdapterListener listener,
                                 @NonNull final Map<String, Object> localExtras,
                                 @NonNull final Map<String, String> serverExtras) {
        final AppLovinParamsParser parser = new AppLovinParamsParser(localExtras, serverExtras);
        final AppLovinCredentials credentials = parser.getCredentials();
        // Missing credentials fail before privacy settings are applied or the SDK is initialized.
        if (credentials == null) {
            listener.onInterstitialFailedToLoad(errorFactory.createInvalidParamsError());
            return;
        }
        // Runs before initSdk and before this load's ad request.
        new AppLovinPrivacyConfigurator().applyPrivacySettings(context, parser);
        this.context = context;
        sdk = sdkInitializer.initSdk(context, credentials.getSdkKey());
        // The lambda stores each ad the listener receives, which isLoaded and showInterstitial
        // then read.
        interstitialListener = new AppLovinInterstitialListener(errorFactory, listener, ad -> loadedAd = ad);

        final String bidId = parser.getBidId();
        // A bid id takes precedence: when present, the ad is loaded by that token. The zone id is
        // used only when there is no bid id.
        if (bidId != null) {
            sdk.getAdService().loadNextAdForAdToken(bidId, interstitialListener);
        } else {
            sdk.getAdService().loadNextAdForZoneId(credentials.getZoneId(), interstitialListener);
        }
    }

    @Override
    public boolean isLoaded() {
        return loadedAd != null;
    }

    @Override
    public void showInterstitial() {
        // Showing before an ad arrives, or after onInvalidate, does nothing, because the ad,
        // context or listener is null.
        if (loadedAd != null && sdk != null && context != null && interstitialListener != null) {
            // Each call creates a new dialog, wired to the same listener for display, click and
            // video playback events.
            final AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(sdk, context);
            dialog.setAdDisplayListener(interstitialListener);
            dialog.setAdClickListener(interstitialListener);
            dialog.setAdVideoPlaybackListener(interstitialListener);
            dialog.showAndRender(loadedAd);
        }
    }

    @Override
    public void loadBidderToken(@NonNull final Context context,
                                @NonNull final Map<String, String> extras,
                                @NonNull final MediatedBidderTokenLoadListener listener) {
        // The token loader shares this adapter's sdkInitializer instance.
        new AppLovinBidderTokenLoader(sdkInitializer).loadBidderToken(context, extras, listener);
    }

    @Override
    public void onInvalidate() {
        loadedAd = null;
        interstitialListener = null;
        context = null;
    }
}
