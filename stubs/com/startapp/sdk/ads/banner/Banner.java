// Stand-in for the StartApp SDK's Banner: a banner view that reports an impression when shown.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    private final BannerListener listener;

    public Banner(Context context, BannerListener listener) {
        super(context);
        this.listener = listener;
    }

    public void showBanner() {
        setVisibility(View.VISIBLE);
        listener.onImpression(this);
    }
}
