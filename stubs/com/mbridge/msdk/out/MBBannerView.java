// Stand-in for the Mintegral SDK's MBBannerView: loads its unit when asked and reports loaded; an impression once attached.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MBridgeIds ids;
    private BannerAdListener listener;
    private boolean loaded;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches and draws nothing, unlike the real view: success is always posted once a listener is
     * set, and loadFromBid ignores its token.
     */
    public void load() {
        handler.post(this::onLoaded);
    }

    public void loadFromBid(String token) {
        handler.post(this::onLoaded);
    }

    private void onLoaded() {
        if (listener != null) {
            loaded = true;
            listener.onLoadSuccessed(ids);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onLogImpression(ids);
        }
    }

    public void release() {
        listener = null;
        removeAllViews();
    }
}
