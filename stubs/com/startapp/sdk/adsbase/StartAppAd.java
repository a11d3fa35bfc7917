// Stand-in for the StartApp SDK's StartAppAd: a full-screen ad that loads when asked and reports received;
// showing reports displayed, the completed video (rewarded mode), then hidden.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class StartAppAd extends Ad {
    public enum AdMode {
        AUTOMATIC,
        REWARDED_VIDEO
    }

    private AdMode adMode;
    private VideoListener videoListener;
    private boolean ready;

    public StartAppAd(Context context) {
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean loadAd(AdMode adMode, AdPreferences adPreferences, AdEventListener listener) {
        this.adMode = adMode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!StartAppSDK.isInitialized()) {
                setErrorMessage("StartApp SDK is not initialized");
                listener.onFailedToReceiveAd(this);
                return;
            }
            ready = true;
            listener.onReceiveAd(this);
        });
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows nothing, unlike the real SDK: displayed, video completion (rewarded mode with a
     * listener) and hidden fire before showAd returns.
     */
    public boolean showAd(AdDisplayListener listener) {
        if (!ready) {
            listener.adNotDisplayed(this);
            return false;
        }
        ready = false;
        listener.adDisplayed(this);
        if (adMode == AdMode.REWARDED_VIDEO && videoListener != null) {
            videoListener.onVideoCompleted();
        }
        listener.adHidden(this);
        return true;
    }
}
