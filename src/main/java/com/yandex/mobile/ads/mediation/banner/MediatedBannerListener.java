/*
 * Receives banner adapter callbacks and turns them into mediation loader and banner controller
 * events. The adLoaded flag separates the first load from later ones, for both success and failure
 * reporting. Loaded views go to BannerViewContainer with an AttachedBannerCallback. The
 * ViewPreDrawListener registered there reaches back through the static accessors to report the
 * show, and also the impression when the loader tracks impressions on show. The banner is held
 * weakly, and callbacks that need it return early once it has been collected.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.banner.BannerAdController;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.impl.ImpressionDataProvider;
import com.yandex.mobile.ads.impl.MediatedAdInfoProvider;
import com.yandex.mobile.ads.impl.MediatedAdLoader;
import com.yandex.mobile.ads.impl.MediatedAdapterError;

import java.lang.ref.WeakReference;

class MediatedBannerListener implements MediatedBannerAdapter.MediatedBannerAdapterListener {
    @NonNull
    private final MediatedAdLoader<MediatedBannerAdapter, MediatedBannerAdapter.MediatedBannerAdapterListener> adLoader;
    @NonNull
    private final BannerViewContainer viewContainer;
    @NonNull
    private final ImpressionDataProvider impressionDataProvider;
    @NonNull
    private final WeakReference<BannerAdController> bannerRef;

    /**
     * Set on the first successful load and never cleared, so every later success or failure goes
     * to the loader's reload methods.
     */
    private boolean adLoaded;

    public MediatedBannerListener(
            final @NonNull BannerAdController banner,
            final @NonNull MediatedAdLoader<MediatedBannerAdapter, MediatedBannerAdapter.MediatedBannerAdapterListener> adLoader,
            final @NonNull BannerViewContainer viewContainer
    ) {
        this.adLoader = adLoader;
        this.viewContainer = viewContainer;
        this.bannerRef = new WeakReference<>(banner);
        // Shares the loader with this listener; reportImpression reads impression data from it.
        impressionDataProvider = new ImpressionDataProvider(adLoader);
    }

    public static WeakReference getBannerReference(MediatedBannerListener listener) {
        return listener.bannerRef;
    }

    @Override
    public void onAdLoaded(final @NonNull View bannerView) {
        BannerAdController banner = bannerRef.get();
        // Without a live banner nothing is reported and the view is not attached.
        if (banner == null) {
            return;
        }
        Context context = bannerView.getContext();
        // The first onAdLoaded calls adLoader.onAdLoaded and sets the flag. A second one calls
        // onAdReloaded instead.
        if (!adLoaded) {
            adLoaded = true;
            adLoader.onAdLoaded(context);
        } else {
            adLoader.onAdReloaded(context);
        }
        // The attach is only posted here and runs later on the main thread, so the banner hears
        // onAdLoaded before the view is in the container.
        AttachedBannerCallback callback = new AttachedBannerCallback();
        viewContainer.attachView(bannerView, callback);

        // Ad info is set before onAdLoaded, so it is already available when the controller is
        // notified.
        banner.setAdInfo(new MediatedAdInfoProvider(adLoader).getAdInfo());
        banner.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(final @NonNull AdRequestError error) {
        BannerAdController banner = bannerRef.get();
        if (banner == null) {
            return;
        }
        Context context = banner.getContext();
        // The request error's code and description are copied into the loader's adapter error
        // type.
        MediatedAdapterError adapterError = new MediatedAdapterError(error.getCode(), error.getDescription());
        // Before any success the loader gets onAdFailedToLoad; after one it gets
        // onAdFailedToReload. In both cases this listener is passed along.
        if (!adLoaded) {
            adLoader.onAdFailedToLoad(context, adapterError, this);
        } else {
            adLoader.onAdFailedToReload(context, adapterError, this);
        }
    }

    @Override
    public void onAdClicked() {
        BannerAdController banner = bannerRef.get();
        if (banner == null) {
            return;
        }
        Context context = banner.getContext();
        adLoader.onAdClicked(context);
    }

    @Override
    public void onAdImpression() {
        // When the loader tracks impressions on show, the adapter's impression is dropped and
        // ViewPreDrawListener reports it through notifyImpression once the view is shown. This way
        // one impression is not reported twice.
        if (adLoader.tracksImpressionOnShow()) {
            return;
        }
        reportImpression();
    }

    @Override
    public void onAdLeftApplication() {
        BannerAdController banner = bannerRef.get();
        // Leaving the application is reported only to the banner, not to the loader.
        if (banner != null){
            banner.onLeftApplication();

        }
    }

    /**
     * Used by both the adapter path and the on-show path. It tells the loader first, then hands
     * the impression data to the banner.
     */
    private void reportImpression() {
        BannerAdController banner = bannerRef.get();
        if (banner == null) {
            return;
        }
        Context context = banner.getContext();
        adLoader.onAdImpression(context);
        banner.onImpression(impressionDataProvider.getImpressionData());
    }

    /**
     * These static accessors let ViewPreDrawListener reach the loader and impression reporting for
     * a given listener.
     */
    public static MediatedAdLoader getAdLoader(MediatedBannerListener listener) {
        return listener.adLoader;
    }

    public static void notifyImpression(MediatedBannerListener listener) {
        listener.reportImpression();
    }

    /**
     * The private constructor means only this listener creates these callbacks, which the cast in
     * ViewPreDrawListener depends on.
     */
    public class AttachedBannerCallback implements BannerViewContainer.ViewAttachCallback {
        private AttachedBannerCallback() {
        }

        // Gives the pre-draw listener access to the listener that created this callback.
        MediatedBannerListener getListener() {
            return MediatedBannerListener.this;
        }
    }
}
