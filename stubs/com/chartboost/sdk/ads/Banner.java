// Stand-in for the Chartboost SDK's Banner: caches when asked and reports loaded; showing reports shown and an impression.
package com.chartboost.sdk.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowEvent;

/**
 * Caching always succeeds here without fetching anything; the size is ignored, and show reports
 * shown plus an impression without checking the cache or displaying an ad.
 */
public class Banner extends FrameLayout implements Ad {
    public enum BannerSize {
        STANDARD(320, 50),
        MEDIUM(300, 250),
        LEADERBOARD(728, 90);

        private final int width;
        private final int height;

        BannerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String location;
    private final BannerCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cached;

    public Banner(Context context, String location, BannerSize size, BannerCallback callback, Mediation mediation) {
        super(context);
        this.location = location;
        this.callback = callback;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public boolean isCached() {
        return cached;
    }

    @Override
    public void cache() {
        handler.post(() -> {
            cached = true;
            callback.onAdLoaded(new CacheEvent(this), null);
        });
    }

    @Override
    public void show() {
        callback.onAdShown(new ShowEvent(this), null);
        callback.onImpressionRecorded(new ImpressionEvent(this));
    }

    /** Drops the cached ad. */
    public void detach() {
        cached = false;
    }
}
