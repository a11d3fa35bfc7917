/*
 * Loads Tapjoy rewarded content once the Tapjoy SDK is connected. loadRewardedAd requires an
 * Activity context and parsed identifiers. It then builds a TapJoyRewardedInitTask holding the
 * placement name, bidding data and listeners, and hands the task to the initializer. On success
 * the task asks adLoader for the placement and writes it into the ad field, which isLoaded and
 * showRewardedAd read; on failure it reports an initialization error. onInvalidate removes the
 * pending task and drops the placement.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tapjoy.TJPlacement;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoader;
import com.yandex.mobile.ads.mediation.base.MediationDataParser;
import com.yandex.mobile.ads.mediation.base.TapjoyAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.TapjoyBidderTokenLoader;
import com.yandex.mobile.ads.mediation.base.TapjoyErrorFactory;
import com.yandex.mobile.ads.mediation.base.TapjoyIdentifiers;
import com.yandex.mobile.ads.mediation.base.TapjoyInitializer;
import com.yandex.mobile.ads.mediation.base.TapjoyPlacementLoader;
import com.yandex.mobile.ads.mediation.base.TapjoyPrivacyPolicyConfigurator;

import java.util.Map;

/**
 * Tapjoy rewarded adapter: connects Tapjoy with the SDK key, then requests the placement's content
 * (with the auction data when there is a bid) and shows it; the reward comes when the video completes.
 */
public class TapJoyRewardedAdapter extends MediatedRewardedAdapter implements MediatedBidderTokenLoader {

    /** Error factory, read by the init task. */
    @NonNull
    final TapjoyErrorFactory errorFactory = new TapjoyErrorFactory();
    /**
     * Each adapter has one initializer; loadBidderToken goes through the same instance, with the
     * same privacy policy configurator.
     */
    @NonNull
    private final TapjoyInitializer initializer = new TapjoyInitializer(new TapjoyPrivacyPolicyConfigurator());
    /** Placement loader, used by the init task. */
    @NonNull
    final TapjoyPlacementLoader adLoader = new TapjoyPlacementLoader();
    /**
     * Kept so that onInvalidate can take it back out of the initializer.
     */
    @Nullable
    private TapJoyRewardedInitTask initTask;
    /** The requested placement, set by TapJoyRewardedInitTask once Tapjoy is connected. */
    @Nullable
    TJPlacement ad;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return new TapjoyAdapterInfoProvider().getAdapterInfo();
    }

    @Override
    public void loadRewardedAd(@NonNull final Context context,
                               @NonNull final MediatedRewardedAdapterListener listener,
                               @NonNull final Map<String, Object> localExtras,
                               @NonNull final Map<String, String> serverExtras) {
        // Checked first: a non-Activity context fails before the extras are parsed.
        if (!(context instanceof Activity)) {
            listener.onRewardedAdFailedToLoad(errorFactory.createErrorWithMessage(
                    "TapJoy SDK requires an Activity context to initialize"));
            return;
        }
        final Activity activity = (Activity) context;
        final MediationDataParser parser = new MediationDataParser(localExtras, serverExtras);
        final TapjoyIdentifiers identifiers = parser.getIdentifiers();
        if (identifiers == null) {
            // Missing identifiers fail with the factory's no-argument error.
            listener.onRewardedAdFailedToLoad(errorFactory.createErrorWithMessage());
            return;
        }
        // The mediation listener goes in twice: wrapped in a TapjoyRewardedListener for placement
        // events, and unwrapped for the task's own initialization-failure report.
        initTask = new TapJoyRewardedInitTask(this, activity, identifiers.getPlacementName(), parser.getBiddingData(),
                new TapjoyRewardedListener(listener, errorFactory), listener);
        initializer.initialize(parser, activity, initTask);
    }

    @Override
    public boolean isLoaded() {
        // ad stays null until the init task succeeds, so isLoaded is false while Tapjoy is still
        // connecting.
        return ad != null && ad.isContentReady();
    }

    @Override
    public void showRewardedAd() {
        // Guarding on isLoaded means content is shown only when the placement exists and reports
        // it is ready.
        if (isLoaded()) {
            ad.showContent();
        }
    }

    @Override
    public void onInvalidate() {
        // The task is detached from the initializer before the placement reference is dropped.
        if (initTask != null) {
            initializer.removeCallback(initTask);
            initTask = null;
        }
        ad = null;
    }

    @Override
    public void loadBidderToken(@NonNull final Context context, @NonNull final Map<String, String> extras,
                                @NonNull final MediatedBidderTokenLoadListener listener) {
        // Passes this adapter's initializer so token loading shares its setup.
        new TapjoyBidderTokenLoader().loadBidderToken(context, extras, listener, initializer);
    }
}
