// Stand-in for the Mintegral SDK's MBInterstitialVideoHandler: loads its unit (or a bid) when asked and reports loaded;
// showing reports shown, video complete, then closed.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;

public class MBInterstitialVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            ready = true;
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    public void loadFromBid(String token) {
        load();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Plays nothing, unlike the real SDK: show, completion and close are reported in that order
     * before show returns.
     */
    public void show() {
        if (!ready) {
            listener.onShowFail(ids, "ad is not ready");
            return;
        }
        ready = false;
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo(true, "", "0"));
    }
}
