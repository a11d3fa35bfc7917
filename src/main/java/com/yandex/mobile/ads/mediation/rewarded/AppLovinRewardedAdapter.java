/*
 * Bridges rewarded calls to AppLovin incentivized interstitials. loadRewardedAd parses the
 * credentials, applies privacy settings, initializes an AppLovinSdk for the SDK key, and loads the
 * next ad by bid token or by zone id. A local load listener keeps the received ad and forwards
 * both outcomes to an AppLovinRewardedListener. That same listener is later passed in every
 * listener slot when showing. isLoaded depends only on the stored ad, and onInvalidate clears the
 * ad, the listener and the context.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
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
 * Loads an AppLovin incentivized ad for the zone or the bid and shows it; the reward is reported
 * only when verified and fully watched.
 */
public class AppLovinRewardedAdapter extends MediatedRewardedAdapter implements MediatedBidderTokenLoader {

    @NonNull
    private final AdRequestErrorFactory errorFactory = new AdRequestErrorFactory();
    @NonNull
    private final AppLovinAdapterInfoProvider adapterInfoProvider = new AppLovinAdapterInfoProvider();
    /**
     * Also passed to AppLovinBidderTokenLoader, so token loading uses the same initializer.
     */
    @NonNull
    private final AppLovinSdkInitializer sdkInitializer = new AppLovinSdkInitializer();
    /**
     * Kept from load because showing creates the incentivized interstitial from this same SDK
     * instance.
     */
    @Nullable
    private AppLovinSdk sdk;
    /**
     * The context from load, reused as the display context for show.
     */
    @Nullable
    private Context context;
    @Nullable
    private AppLovinRewardedListener rewardedListener;
    @Nullable
    private AppLovinAd loadedAd;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return adapterInfoProvider.getAdapterInfo();
    }

    @Override
    public void loadRewardedAd(@NonNull final Context context,
                               @NonNull final MediatedRewardedAdapterListener listener,
                               @NonNull final Map<String, Object> localExtras,
                               @NonNull final Map<String, String> serverExtras) {
        final AppLovinParamsParser parser = new AppLovinParamsParser(localExtras, serverExtras);
        final AppLovinCredentials credentials = parser.getCredentials();
        // Null credentials fail synchronously, before any privacy setting is applied.
        if (credentials == null) {
            listener.onRewardedAdFailedToLoad(errorFactory.createInvalidParamsError());
            return;
        }
        new AppLovinPrivacyConfigurator().applyPrivacySettings(context, parser);
        this.context = context;
        sdk = sdkInitializer.initSdk(context, credentials.getSdkKey());
        // The anonymous load listener captures this local copy, so its callbacks still reach this
        // load's listener after onInvalidate clears the field.
        final AppLovinRewardedListener rewardedListener = new AppLovinRewardedListener(errorFactory, listener);
        this.rewardedListener = rewardedListener;
        // Keeps the received ad for show, then hands the result on to the rewarded listener.
        final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(@Nullable final AppLovinAd ad) {
                // ad may be null here; a null ad keeps isLoaded false while the rewarded listener
                // still receives the callback.
                loadedAd = ad;
                rewardedListener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                rewardedListener.failedToReceiveAd(errorCode);
            }
        };

        final String bidId = parser.getBidId();
        // A bid token selects loadNextAdForAdToken; otherwise the zone id from the credentials is
        // used.
        if (bidId != null) {
            sdk.getAdService().loadNextAdForAdToken(bidId, loadListener);
        } else {
            sdk.getAdService().loadNextAdForZoneId(credentials.getZoneId(), loadListener);
        }
    }

    @Override
    public boolean isLoaded() {
        // Becomes true once adReceived delivers a non-null ad.
        return loadedAd != null;
    }

    @Override
    public void showRewardedAd() {
        // All four values are required, so after onInvalidate, or before an ad arrives, this does
        // nothing.
        if (loadedAd != null && sdk != null && context != null && rewardedListener != null) {
            // One listener fills the reward, playback, display and click slots, so every show
            // event reaches the same object.
            AppLovinIncentivizedInterstitial.create(sdk).show(loadedAd, context,
                    rewardedListener, rewardedListener, rewardedListener, rewardedListener);
        }
    }

    @Override
    public void loadBidderToken(@NonNull final Context context,
                                @NonNull final Map<String, String> extras,
                                @NonNull final MediatedBidderTokenLoadListener listener) {
        new AppLovinBidderTokenLoader(sdkInitializer).loadBidderToken(context, extras, listener);
    }

    @Override
    public void onInvalidate() {
        // Clearing the ad makes isLoaded false and turns show into a no-op until the next load
        // delivers an ad.
        loadedAd = null;
        rewardedListener = null;
        context = null;
    }
}
