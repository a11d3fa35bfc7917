/*
 * Builds a MyTargetView for the slot id and size resolved from the request and loads it, from the
 * bid when the bidding data carries a bid id. MyTargetBannerListener relays results to the
 * mediation listener. Bidder tokens are loaded by MyTargetBidderTokenLoader, and onInvalidate
 * destroys the stored view.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.ads.MyTargetView;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoader;
import com.yandex.mobile.ads.mediation.base.MyTargetAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.MyTargetMediationParams;
import com.yandex.mobile.ads.mediation.base.MyTargetErrorFactory;
import com.yandex.mobile.ads.mediation.base.MyTargetBidderTokenLoader;

import java.util.Map;

/**
 * Mediates myTarget banners for a slot id, at the size MyTargetSizeResolver picks.
 */
public class MyTargetBannerAdapter extends MediatedBannerAdapter implements MediatedBidderTokenLoader {

    @NonNull
    private final MyTargetErrorFactory errorFactory = new MyTargetErrorFactory();
    @NonNull
    private final MyTargetSizeResolver sizeResolver = new MyTargetSizeResolver();
    @Nullable
    private MyTargetView adView;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return new MyTargetAdapterInfoProvider().getAdapterInfo();
    }

    @Override
    public void loadBanner(@NonNull final Context context,
                           @NonNull final MediatedBannerAdapterListener listener,
                           @NonNull final Map<String, Object> localExtras,
                           @NonNull final Map<String, String> serverExtras) {
        final MyTargetMediationParams params = new MyTargetMediationParams(localExtras, serverExtras);
        // getSlotId parses the slot_id server extra, and a missing or non-numeric value gives
        // null, which fails the request.
        final Integer slotId = params.getSlotId();
        final MyTargetView.AdSize adSize = sizeResolver.getMyTargetAdSize(context, params);
        // There is no early return here: the else branch holds the whole load, so a failed check
        // never creates a view.
        if (slotId == null || adSize == null) {
            listener.onAdFailedToLoad(errorFactory.createInvalidRequestError("Invalid ad request parameters"));
        } else {
            adView = new MyTargetView(context);
            adView.setSlotId(slotId);
            adView.setAdSize(adSize);
            adView.setListener(new MyTargetBannerListener(listener, errorFactory));
            // getBidId reads bid_id from the bidding_data JSON and gives null for missing or
            // unparsable data and for an empty id, in which case the slot is loaded plainly.
            final String bidId = params.getBidId();
            if (bidId != null) {
                adView.loadFromBid(bidId);
            } else {
                adView.load();
            }
        }
    }

    @Override
    public void loadBidderToken(@NonNull final Context context, @NonNull final Map<String, String> extras,
                                @NonNull final MediatedBidderTokenLoadListener listener) {
        // The context is passed on, and the extras are ignored.
        new MyTargetBidderTokenLoader().loadBidderToken(context, listener);
    }

    @Override
    public void onInvalidate() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
