/*
 * Places mediated banner views into a host container on the main thread and later removes stale
 * ones. attachView adds the view and then registers a ViewPreDrawListener that reports the show.
 * That listener uses the static accessors to reach the handler and to call clearViews. The
 * container is held weakly, so insertion and clearing first check that it still exists.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

class BannerViewContainer
{
    /**
     * Holding this object does not keep the host view alive, because the reference is weak. A null
     * or collected target turns view insertion and clearViews into no-ops.
     */
    private final WeakReference<ViewGroup> containerRef;
    private final Handler mainHandler;

    public BannerViewContainer(@Nullable ViewGroup viewGroup)
    {
        // The handler is bound to the main looper, so view changes posted through it run on the UI
        // thread whatever thread calls attachView.
        mainHandler = new Handler(Looper.getMainLooper());
        containerRef = new WeakReference<>(viewGroup);

    }

    public static WeakReference getContainerReference(BannerViewContainer container)
    {
        return container.containerRef;
    }

    public void attachView(final @NonNull View view, final @NonNull ViewAttachCallback callback)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ViewGroup viewGroup = containerRef.get();
                // indexOfChild returns -1 only when the view is not yet a child, so a view already
                // in place is not added twice.
                if (viewGroup != null && viewGroup.indexOfChild(view) == -1) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    viewGroup.addView(view, layoutParams);
                    viewGroup.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                }

                // The pre-draw listener is registered even when the container is gone or the view
                // was already present, so show tracking still waits for the view to be drawn.
                view.getViewTreeObserver().addOnPreDrawListener(new ViewPreDrawListener(BannerViewContainer.this, view, callback));
            }
        });
    }

    public static void clearViews(BannerViewContainer container, final boolean shouldClearEverything)
    {
        ViewGroup viewGroup = container.containerRef.get();
        if (viewGroup == null || viewGroup.getChildCount() <= 0) {
            return;
        }

        // With shouldClearEverything false, one child is kept. For example, 3 children give
        // viewsToRemove 2, which removes indices 0 and 1 and leaves the last-added view, since
        // addView appends at the end.
        int viewsToRemove = viewGroup.getChildCount() - (shouldClearEverything ? 0 : 1);
        if (viewsToRemove > 0) {
            viewGroup.removeViews(0, viewsToRemove);
        }
    }

    public static Handler getHandler(BannerViewContainer container)
    {
        return container.mainHandler;
    }

    public interface ViewAttachCallback
    {
    }
}
