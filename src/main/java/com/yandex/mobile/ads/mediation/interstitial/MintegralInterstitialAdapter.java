/*
 * Bridges the host's interstitial calls to the Mintegral SDK. loadInterstitial first checks for an
 * Activity and for identifiers. It then builds a MintegralLoadTask around this adapter and
 * registers it with the shared MintegralInitializer. The video is loaded later in
 * loadInterstitialAd, which also stores the handler. isLoaded and showInterstitial both read that
 * stored handler, so nothing can be shown before the load step has run. onInvalidate unregisters
 * the pending task from the initializer and drops the handler.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mbridge.msdk.out.MBInterstitialVideoHandler;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoader;
import com.yandex.mobile.ads.mediation.base.MintegralAdapterInfoFactory;
import com.yandex.mobile.ads.mediation.base.MintegralBidderTokenLoader;
import com.yandex.mobile.ads.mediation.base.MintegralErrorFactory;
import com.yandex.mobile.ads.mediation.base.MintegralIdentifiers;
import com.yandex.mobile.ads.mediation.base.MintegralInitializer;
import com.yandex.mobile.ads.mediation.base.MintegralRequestParameters;

import java.util.Map;

/**
 * Mintegral interstitial adapter: initializes Mintegral for the app id and key, then loads an
 * interstitial video for the placement and unit (from the bid when there is one) and shows it.
 */
public class MintegralInterstitialAdapter extends MediatedInterstitialAdapter implements MediatedBidderTokenLoader {

    /**
     * Also handed to MintegralListener, so load-time errors and request errors come from one
     * factory.
     */
    @NonNull
    final MintegralErrorFactory errorFactory = new MintegralErrorFactory();
    /**
     * Kept so onInvalidate can remove it from the initializer's listeners. It is null before a
     * valid load request and after invalidation.
     */
    @Nullable
    private MintegralLoadTask loadTask;
    /**
     * Set only in loadInterstitialAd. It stays null when the context or identifiers were rejected.
     */
    @Nullable
    private MBInterstitialVideoHandler videoHandler;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return new MintegralAdapterInfoFactory().createAdapterInfo();
    }

    @Override
    public void loadInterstitial(@NonNull final Context context,
                                 @NonNull final MediatedInterstitialAdapterListener listener,
                                 @NonNull final Map<String, Object> localExtras,
                                 @NonNull final Map<String, String> serverExtras) {
        // Checked before any parsing, because the handler created in loadInterstitialAd takes an
        // Activity. The failure is reported synchronously and no task is registered.
        if (!(context instanceof Activity)) {
            listener.onInterstitialFailedToLoad(errorFactory.createInvalidRequestError(
                    "Mintegral SDK requires an Activity context to initialize"));
            return;
        }
        final Activity activity = (Activity) context;
        final MintegralRequestParameters parameters =
                new MintegralRequestParameters(localExtras, serverExtras);
        final MintegralIdentifiers identifiers = parameters.getIdentifiers();
        // Without identifiers the request fails before the initializer is touched.
        if (identifiers == null) {
            listener.onInterstitialFailedToLoad(errorFactory.createInvalidRequestErrorDefault());
            return;
        }
        loadTask = new MintegralLoadTask(this, activity, identifiers.getAdUnitId(), identifiers.getPlacementId(),
                new MintegralListener(listener, errorFactory), parameters.getBiddingToken(), listener);
        // The initializer gets the application context, the app id, the key and the consent value.
        // The task keeps the Activity, the unit and placement ids and the bidding token for the
        // load step.
        MintegralInitializer.INSTANCE.initialize(activity.getApplicationContext(), identifiers.getAppId(),
                identifiers.getAppKey(), parameters.getUserConsent(), loadTask);
    }

    /**
     * Runs once Mintegral is initialized: loads the video, from the bid when serverData holds one.
     */
    void loadInterstitialAd(@NonNull final Activity activity, @NonNull final String adUnitId,
                            @NonNull final String placementId, @NonNull final MintegralListener listener,
                            @Nullable final String serverData) {
        // The constructor takes the placement id before the unit id, the reverse of this method's
        // parameter order.
        final MBInterstitialVideoHandler handler = new MBInterstitialVideoHandler(activity, placementId, adUnitId);
        handler.setInterstitialVideoListener(listener);
        // Stored before the load starts, so isLoaded reports whatever this handler's isReady says
        // from now on.
        videoHandler = handler;
        // A non-null serverData is bid data and is loaded with loadFromBid; null falls back to a
        // plain load of the unit.
        if (serverData != null) {
            handler.loadFromBid(serverData);
        } else {
            handler.load();
        }
    }

    @Override
    public boolean isLoaded() {
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void showInterstitial() {
        // Show is skipped unless the handler exists and is ready, so an early call does nothing
        // and reports nothing.
        if (isLoaded()) {
            videoHandler.show();
        }
    }

    @Override
    public void onInvalidate() {
        // Once the task is removed, the initializer no longer notifies it when initialization
        // finishes.
        if (loadTask != null) {
            MintegralInitializer.INSTANCE.removeListener(loadTask);
            loadTask = null;
        }
        videoHandler = null;
    }

    @Override
    public void loadBidderToken(@NonNull final Context context, @NonNull final Map<String, String> extras,
                                @NonNull final MediatedBidderTokenLoadListener listener) {
        // The extras are ignored, and a new loader is created for each token request.
        new MintegralBidderTokenLoader().loadBidderToken(context, listener);
    }
}
