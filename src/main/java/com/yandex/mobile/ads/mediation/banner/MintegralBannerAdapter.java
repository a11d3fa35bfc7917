/*
 * Loading happens in two steps linked by MintegralLoadCallback. The public loadBanner validates
 * the identifiers and a size, builds the callback with this adapter and the values the second step
 * takes, and passes it to the shared MintegralInitializer along with the application context, app
 * id, key and consent. The package-private loadBanner creates an MBBannerView, attaches
 * MintegralBannerListener and loads it, either from the bid or plainly. Both the callback and the
 * view are kept so onInvalidate can unregister one and release the other.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.yandex.mobile.ads.banner.AdSize;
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
 * Mintegral banner adapter: initializes Mintegral for the app id and key, then loads a banner of
 * the fitting size for the placement and unit (from the bid when there is one).
 */
public class MintegralBannerAdapter extends MediatedBannerAdapter implements MediatedBidderTokenLoader {

    /**
     * This field is not private, so code in the package can reach it, and the second loadBanner
     * passes it to each banner listener.
     */
    @NonNull
    final MintegralErrorFactory errorFactory = new MintegralErrorFactory();
    @NonNull
    private final MintegralBannerSizeProvider sizeProvider = new MintegralBannerSizeProvider();
    @Nullable
    private MintegralLoadCallback loadCallback;
    @Nullable
    private MBBannerView bannerView;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return new MintegralAdapterInfoFactory().createAdapterInfo();
    }

    @Override
    public void loadBanner(@NonNull final Context context,
                           @NonNull final MediatedBannerAdapterListener listener,
                           @NonNull final Map<String, Object> localExtras,
                           @NonNull final Map<String, String> serverExtras) {
        final MintegralRequestParameters parameters =
                new MintegralRequestParameters(localExtras, serverExtras);
        final MintegralIdentifiers identifiers = parameters.getIdentifiers();
        final AdSize size = sizeProvider.getBannerSize(context, parameters);
        if (identifiers == null || size == null) {
            listener.onAdFailedToLoad(errorFactory.createInvalidRequestErrorDefault());
            return;
        }
        // The callback is stored before initialize is called, so onInvalidate can remove it from
        // the singleton initializer at any later point.
        loadCallback = new MintegralLoadCallback(this, context, size, identifiers.getPlacementId(),
                identifiers.getAdUnitId(), listener, parameters.getBiddingToken());
        // The initializer gets the application context, while the callback is built with the
        // caller's context.
        MintegralInitializer.INSTANCE.initialize(context.getApplicationContext(), identifiers.getAppId(),
                identifiers.getAppKey(), parameters.getUserConsent(), loadCallback);
    }

    /**
     * Runs once Mintegral is initialized: loads the banner view, from the bid when extraData holds one.
     */
    void loadBanner(@NonNull final Context context, @NonNull final AdSize size,
                    @NonNull final String placementId, @NonNull final String adUnitId,
                    @NonNull final MediatedBannerAdapterListener listener, @Nullable final String extraData) {
        final MBBannerView view = new MBBannerView(context);
        // Mintegral's own BannerSize is built from the width and height of the resolved AdSize.
        view.init(new BannerSize(size.getWidth(), size.getHeight()), placementId, adUnitId);
        view.setBannerAdListener(new MintegralBannerListener(view, listener, errorFactory));
        bannerView = view;
        // A non-null extraData selects loadFromBid, and a null one loads plainly.
        if (extraData != null) {
            view.loadFromBid(extraData);
        } else {
            view.load();
        }
    }

    @Override
    public void onInvalidate() {
        // The callback is unregistered first and then the view is released, and both null checks
        // make a repeated call do nothing.
        if (loadCallback != null) {
            MintegralInitializer.INSTANCE.removeListener(loadCallback);
            loadCallback = null;
        }
        if (bannerView != null) {
            bannerView.release();
            bannerView = null;
        }
    }

    @Override
    public void loadBidderToken(@NonNull final Context context, @NonNull final Map<String, String> extras,
                                @NonNull final MediatedBidderTokenLoadListener listener) {
        // Only the context and listener are used, and the extras are ignored.
        new MintegralBidderTokenLoader().loadBidderToken(context, listener);
    }
}
