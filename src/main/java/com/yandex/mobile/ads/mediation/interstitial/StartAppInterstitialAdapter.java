/*
 * Bridges interstitial calls to StartApp's StartAppAd. loadInterstitial requires an app id and
 * runs StartAppInitializer to get the AdPreferences. It then loads in AUTOMATIC mode with a
 * StartAppInterstitialListener, which also receives show events. isLoaded asks the StartAppAd
 * itself, and onInvalidate only drops references.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.model.AdPreferences;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.StartAppInitializer;
import com.yandex.mobile.ads.mediation.base.StartAppErrorFactory;
import com.yandex.mobile.ads.mediation.base.StartAppAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.StartAppIdentifiers;
import com.yandex.mobile.ads.mediation.base.StartAppParamsParser;

import java.util.Map;

/**
 * Mediates StartApp interstitials.
 */
public class StartAppInterstitialAdapter extends MediatedInterstitialAdapter {

    @NonNull
    private final StartAppErrorFactory errorFactory = new StartAppErrorFactory();
    @Nullable
    private StartAppAd startAppAd;
    /**
     * The same object is given to loadAd and showAd, so one listener reports both load and display
     * events.
     */
    @Nullable
    private StartAppInterstitialListener adListener;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return new StartAppAdapterInfoProvider().getAdapterInfo();
    }

    @Override
    public void loadInterstitial(@NonNull final Context context,
                                 @NonNull final MediatedInterstitialAdapterListener listener,
                                 @NonNull final Map<String, Object> localExtras,
                                 @NonNull final Map<String, String> serverExtras) {
        final StartAppParamsParser params = new StartAppParamsParser(localExtras, serverExtras);
        final StartAppIdentifiers ids = params.getIdentifiers();
        // getIdentifiers is used without a null check; only the app id decides whether the request
        // is valid.
        if (ids.getAppId() == null) {
            listener.onInterstitialFailedToLoad(errorFactory.createInvalidRequestError("Invalid ad request parameters"));
        } else {
            // The preferences returned by initialization go straight into loadAd, so
            // initialization must come first.
            final AdPreferences adPreferences = new StartAppInitializer().initialize(context, params);
            adListener = new StartAppInterstitialListener(errorFactory, listener);
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, adPreferences, adListener);
        }
    }

    @Override
    public boolean isLoaded() {
        // False before any load and after onInvalidate; otherwise readiness is whatever StartApp
        // reports.
        return startAppAd != null && startAppAd.isReady();
    }

    @Override
    public void showInterstitial() {
        // Both references are required, so after onInvalidate this does nothing.
        if (startAppAd != null && adListener != null) {
            startAppAd.showAd(adListener);
        }
    }

    @Override
    public void onInvalidate() {
        startAppAd = null;
        adListener = null;
    }
}
