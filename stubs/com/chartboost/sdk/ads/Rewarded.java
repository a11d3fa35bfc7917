// Stand-in for the Chartboost SDK's Rewarded: caches when asked and reports loaded; showing a cached ad reports shown, an impression, the reward, then dismissed.
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

/**
 * Caching always succeeds without fetching; showing a cached ad displays nothing and fires shown,
 * impression, reward and dismissal at once, so the reward never depends on watching.
 */
public class Rewarded implements Ad {
    private final String location;
    private final RewardedCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cached;

    public Rewarded(String location, RewardedCallback callback, Mediation mediation) {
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
        if (!cached) {
            callback.onAdShown(new ShowEvent(this), new ShowError(new IllegalStateException("No cached ad")));
            return;
        }
        cached = false;
        callback.onAdShown(new ShowEvent(this), null);
        callback.onImpressionRecorded(new ImpressionEvent(this));
        callback.onRewardEarned(new RewardEvent(this));
        callback.onAdDismiss(new DismissEvent(this));
    }

    public void clearCache() {
        cached = false;
    }
}
