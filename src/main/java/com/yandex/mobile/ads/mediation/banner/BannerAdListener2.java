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

/**
 * Bridges adapter callbacks to the mediation loader and the banner. Only the first successful load
 * counts as a load; every later one is reported as a reload.
 */
class BannerAdListener2 implements MediatedBannerAdapter.MediatedBannerAdapterListener {
    @NonNull
    private final MediatedAdLoader<MediatedBannerAdapter, MediatedBannerAdapter.MediatedBannerAdapterListener> adController;
    @NonNull
    private final BannerViewContainer viewContainer;
    @NonNull
    private final ImpressionDataProvider impressionTracker;
    /**
     * Held weakly so this listener never keeps the banner alive. Once the banner is collected,
     * load, failure, click and impression callbacks are dropped.
     */
    @NonNull
    private final WeakReference<BannerAdController> bannerRef;

    /**
     * Set by the first onAdLoaded and never reset, so any failure after it goes to
     * onAdFailedToReload.
     */
    private boolean adLoaded;

    public BannerAdListener2(
            final @NonNull BannerAdController banner,
            final @NonNull MediatedAdLoader<MediatedBannerAdapter, MediatedBannerAdapter.MediatedBannerAdapterListener> adController,
            final @NonNull BannerViewContainer viewContainer
    ) {
        this.adController = adController;
        this.viewContainer = viewContainer;
        this.bannerRef = new WeakReference<>(banner);
        impressionTracker = new ImpressionDataProvider(adController);
    }

    /**
     * Static accessors used by ViewPreDrawListener, which reaches this listener through the attach
     * callback.
     */
    public static WeakReference getBannerReference(BannerAdListener2 listener) {
        return listener.bannerRef;
    }

    @Override
    public void onAdLoaded(final @NonNull View bannerView) {
        BannerAdController banner = bannerRef.get();
        if (banner == null) {
            return;
        }
        // The context comes from the adapter's view, not from the banner.
        Context context = bannerView.getContext();
        if (!adLoaded) {
            adLoaded = true;
            adController.onAdLoaded(context);
        } else {
            adController.onAdReloaded(context);
        }
        // Attaching is posted to the main thread, so banner.onAdLoaded below can run before the
        // view is in the container.
        AttachedBannerCallback callback = new AttachedBannerCallback();
        viewContainer.attachView(bannerView, callback);

        banner.setAdInfo(new MediatedAdInfoProvider(adController).getAdInfo());
        banner.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(final @NonNull AdRequestError error) {
        BannerAdController banner = bannerRef.get();
        if (banner == null) {
            return;
        }
        Context context = banner.getContext();
        MediatedAdapterError adapterError = new MediatedAdapterError(error.getCode(), error.getDescription());
        if (!adLoaded) {
            adController.onAdFailedToLoad(context, adapterError, this);
        } else {
            adController.onAdFailedToReload(context, adapterError, this);
        }
    }

    @Override
    public void onAdClicked() {
        BannerAdController banner = bannerRef.get();
        if (banner == null) {
            return;
        }
        Context context = banner.getContext();
        adController.onAdClicked(context);
    }

    /**
     * When the loader tracks impressions on show, the adapter's own impression is ignored.
     * ViewPreDrawListener reports it once the view is shown, so it is not counted twice.
     */
    @Override
    public void onAdImpression() {
        if (adController.tracksImpressionOnShow()) {
            return;
        }
        reportImpression();
    }

    @Override
    public void onAdLeftApplication() {
        BannerAdController banner = bannerRef.get();
        if (banner != null){
            banner.onLeftApplication();

        }
    }

    /**
     * Shared by both impression paths. The loader is told before the banner receives the
     * impression data.
     */
    private void reportImpression() {
        BannerAdController banner = bannerRef.get();
        if (banner == null) {
            return;
        }
        Context context = banner.getContext();
        adController.onAdImpression(context);
        banner.onImpression(impressionTracker.getImpressionData());
    }

    public static MediatedAdLoader getAdController(BannerAdListener2 listener) {
        return listener.adController;
    }

    public static void notifyImpression(BannerAdListener2 listener) {
        listener.reportImpression();
    }

    public class AttachedBannerCallback implements BannerViewContainer.ViewAttachCallback {
        private AttachedBannerCallback() {
        }

        // Gives the pre-draw listener access to the listener that created this callback.
        BannerAdListener2 getListener() {
            return BannerAdListener2.this;
        }
    }
}
