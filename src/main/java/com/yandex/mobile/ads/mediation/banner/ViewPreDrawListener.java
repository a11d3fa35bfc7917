/*
 * Waits, before each draw pass, for an attached banner view to actually be on screen, then reports
 * the show once. At that point it unregisters itself, tells the loader the ad was shown, and
 * reports the impression when the loader tracks on show. It then schedules removal of older views
 * from the container.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.view.View;
import android.view.ViewTreeObserver;

import com.yandex.mobile.ads.banner.BannerAdController;
import com.yandex.mobile.ads.impl.BaseAdController;

class ViewPreDrawListener
        implements ViewTreeObserver.OnPreDrawListener
{
    public final View view;
    public final BannerViewContainer container;
    public final BannerViewContainer.ViewAttachCallback callback;

    public ViewPreDrawListener(
            BannerViewContainer container,
            View view,
            BannerViewContainer.ViewAttachCallback callback)
    {
        this.container = container;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public boolean onPreDraw()
    {
        // isShown requires the view and all its ancestors to be visible and attached to a window.
        // Until then this listener stays registered and checks again on every pre-draw.
        if (this.view.isShown())
        {
            ViewTreeObserver viewTreeObserver = this.view.getViewTreeObserver();
            // Removing itself before reporting makes the show and impression reports happen once
            // per registration.
            viewTreeObserver.removeOnPreDrawListener(this);

            // The cast relies on the callback having been created by
            // MediatedBannerListener.onAdLoaded.
            MediatedBannerListener.AttachedBannerCallback attachedCallback =
                    (MediatedBannerListener.AttachedBannerCallback) this.callback;
            BaseAdController banner = (BannerAdController) MediatedBannerListener
                    .getBannerReference(attachedCallback.getListener()).get();
            if (banner != null)
            {
                MediatedBannerListener.getAdLoader(attachedCallback.getListener()).onAdShown(banner.getContext());
            }

            if (MediatedBannerListener.getAdLoader(attachedCallback.getListener()).tracksImpressionOnShow())
            {
                MediatedBannerListener.notifyImpression(attachedCallback.getListener());
            }

            // After 50 ms the container drops every child except the last one added, so the
            // previous banner is removed only after the new one has drawn.
            BannerViewContainer.getHandler(this.container).postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    BannerViewContainer.clearViews(ViewPreDrawListener.this.container, false);
                }
            }

            ,50L);
        }

        // Returning true lets the current draw proceed whether or not the view was shown.
        return true;
    }
}
