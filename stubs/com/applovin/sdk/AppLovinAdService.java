// Stand-in for the AppLovin SDK's AppLovinAdService: hands out this install's bid token and loads an ad for any
// zone or bid token.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AppLovinAdService {
    private final String bidToken = UUID.randomUUID().toString();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public String getBidToken() {
        return bidToken;
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, listener);
    }

    public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
        load(adToken, listener);
    }

    /**
     * Fills any non-empty id; AppLovin can fail to fill.
     */
    private void load(String id, AppLovinAdLoadListener listener) {
        handler.post(() -> {
            if (id == null || id.isEmpty()) {
                listener.failedToReceiveAd(-7);
            } else {
                listener.adReceived(new AppLovinAd() {
                });
            }
        });
    }
}
