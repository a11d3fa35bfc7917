// Stand-in for the StartApp SDK's Banner: a banner view that loads when asked, reports the received ad, and
// reports an impression once shown on screen.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.startapp.sdk.adsbase.model.AdPreferences;

public class Banner extends FrameLayout {
    private BannerListener listener;

    public Banner(Activity activity, AdPreferences adPreferences) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /** Loads a banner of the given size (dp) and reports it received. */
    public void loadAd(int width, int height) {
        // Never reports a failure here; a StartApp banner can also fail to receive an ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            float density = getResources().getDisplayMetrics().density;
            setLayoutParams(new LayoutParams(Math.round(width * density), Math.round(height * density)));
            listener.onReceiveAd(this);
        });
    }

    public void showBanner() {
        setVisibility(View.VISIBLE);
        post(() -> listener.onImpression(this));
    }
}
