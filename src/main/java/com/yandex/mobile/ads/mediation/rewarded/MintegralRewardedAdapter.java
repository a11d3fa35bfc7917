/*
 * Loads Mintegral reward videos in two stages. loadRewardedAd checks for an Activity context and
 * parsed identifiers. It then builds a MintegralLoadCallback holding this adapter, the unit,
 * placement, bidding token and listeners, and passes it to MintegralInitializer. The
 * package-private loadRewardedAd overload is the second stage: it creates the MBRewardVideoHandler
 * that isLoaded and showRewardedAd depend on. onInvalidate detaches the pending callback from the
 * initializer and drops the handler. Bidder tokens come from MintegralBidderTokenLoader.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mbridge.msdk.out.MBRewardVideoHandler;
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
 * Mintegral rewarded adapter: initializes Mintegral for the app id and key, then loads a reward
 * video for the placement and unit (from the ad markup when there is one) and shows it.
 */
public class MintegralRewardedAdapter extends MediatedRewardedAdapter implements MediatedBidderTokenLoader {

    @NonNull
    final MintegralErrorFactory errorFactory = new MintegralErrorFactory();
    @Nullable
    private MintegralLoadCallback loadCallback;
    @Nullable
    private MBRewardVideoHandler videoHandler;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return new MintegralAdapterInfoFactory().createAdapterInfo();
    }

    @Override
    public void loadRewardedAd(@NonNull final Context context,
                               @NonNull final MediatedRewardedAdapterListener listener,
                               @NonNull final Map<String, Object> localExtras,
                               @NonNull final Map<String, String> serverExtras) {
        // The Activity check comes first, so a non-Activity context fails before the extras are
        // parsed.
        if (!(context instanceof Activity)) {
            listener.onRewardedAdFailedToLoad(errorFactory.createInvalidRequestError(
                    "Mintegral SDK requires an Activity context to initialize"));
            return;
        }
        final Activity activity = (Activity) context;
        final MintegralRequestParameters parameters =
                new MintegralRequestParameters(localExtras, serverExtras);
        final MintegralIdentifiers identifiers = parameters.getIdentifiers();
        if (identifiers == null) {
            listener.onRewardedAdFailedToLoad(errorFactory.createInvalidRequestErrorDefault());
            return;
        }
        // The mediation listener goes in twice: wrapped in a MintegralRewardedListener for video
        // events, and unwrapped as a separate argument.
        loadCallback = new MintegralLoadCallback(this, activity, identifiers.getAdUnitId(),
                identifiers.getPlacementId(), new MintegralRewardedListener(listener, errorFactory),
                parameters.getBiddingToken(), listener);
        // Initialization gets the application context, while the callback keeps the Activity that
        // the handler is later built with.
        MintegralInitializer.INSTANCE.initialize(activity.getApplicationContext(), identifiers.getAppId(),
                identifiers.getAppKey(), parameters.getUserConsent(), loadCallback);
    }

    /**
     * Runs once Mintegral is initialized: loads the video, from the bid when adMarkup holds one.
     */
    void loadRewardedAd(@NonNull final Activity activity, @NonNull final String adUnitId,
                        @NonNull final String placementId, @NonNull final MintegralRewardedListener listener,
                        @Nullable final String adMarkup) {
        final MBRewardVideoHandler handler = new MBRewardVideoHandler(activity, placementId, adUnitId);
        handler.setRewardVideoListener(listener);
        // Stored before the load call, so isLoaded can poll isReady while the request is in
        // flight.
        videoHandler = handler;
        // Non-null ad markup loads the bid response; null falls back to a plain load for the
        // placement and unit.
        if (adMarkup != null) {
            handler.loadFromBid(adMarkup);
        } else {
            handler.load();
        }
    }

    @Override
    public boolean isLoaded() {
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void showRewardedAd() {
        // Guarding on isLoaded skips the show when the handler is missing or not ready, and keeps
        // the dereference below from hitting null.
        if (isLoaded()) {
            videoHandler.show();
        }
    }

    @Override
    public void onInvalidate() {
        // Detaches the pending callback from the shared initializer before dropping it; the video
        // handler is only dereferenced, with nothing called on it.
        if (loadCallback != null) {
            MintegralInitializer.INSTANCE.removeListener(loadCallback);
            loadCallback = null;
        }
        videoHandler = null;
    }

    @Override
    public void loadBidderToken(@NonNull final Context context, @NonNull final Map<String, String> extras,
                                @NonNull final MediatedBidderTokenLoadListener listener) {
        // The extras are not passed on; the token loader needs only the context and listener.
        new MintegralBidderTokenLoader().loadBidderToken(context, listener);
    }
}
