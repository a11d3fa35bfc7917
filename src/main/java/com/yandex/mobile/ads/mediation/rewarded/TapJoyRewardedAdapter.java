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

    /** Error factory, read by the init task (tja). */
    @NonNull
    final TapjoyErrorFactory a = new TapjoyErrorFactory();
    @NonNull
    private final TapjoyInitializer b = new TapjoyInitializer(new TapjoyPrivacyPolicyConfigurator());
    /** Placement loader, used by the init task (tja). */
    @NonNull
    final TapjoyPlacementLoader c = new TapjoyPlacementLoader();
    @Nullable
    private tja d;
    /** The requested placement, set by the init task (tja) once Tapjoy is connected. */
    @Nullable
    TJPlacement f;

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
        if (!(context instanceof Activity)) {
            listener.onRewardedAdFailedToLoad(a.createErrorWithMessage(
                    "TapJoy SDK requires an Activity context to initialize"));
            return;
        }
        final Activity activity = (Activity) context;
        final MediationDataParser parser = new MediationDataParser(localExtras, serverExtras);
        final TapjoyIdentifiers identifiers = parser.getIdentifiers();
        if (identifiers == null) {
            listener.onRewardedAdFailedToLoad(a.createErrorWithMessage());
            return;
        }
        d = new tja(this, activity, identifiers.getPlacementName(), parser.getBiddingData(),
                new TapjoyRewardedListener(listener, a), listener);
        b.initialize(parser, activity, d);
    }

    @Override
    public boolean isLoaded() {
        return f != null && f.isContentReady();
    }

    @Override
    public void showRewardedAd() {
        if (isLoaded()) {
            f.showContent();
        }
    }

    @Override
    public void onInvalidate() {
        if (d != null) {
            b.removeCallback(d);
            d = null;
        }
        f = null;
    }

    @Override
    public void loadBidderToken(@NonNull final Context context, @NonNull final Map<String, String> extras,
                                @NonNull final MediatedBidderTokenLoadListener listener) {
        new TapjoyBidderTokenLoader().loadBidderToken(context, extras, listener, b);
    }
}
