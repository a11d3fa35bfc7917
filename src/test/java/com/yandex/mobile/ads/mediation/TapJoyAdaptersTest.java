/*
 * Runs the TapJoy interstitial and rewarded adapters through MediationExample.run and checks for
 * the load, show, reward and dismiss events, in any order. It checks that an Application context
 * fails the load and that the bidder token equals Tapjoy's user token.
 */
package com.yandex.mobile.ads.mediation;

import static com.yandex.mobile.ads.mediation.MediationExample.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tapjoy.Tapjoy;
import com.yandex.mobile.ads.mediation.rewarded.TapJoyRewardedAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TapJoyAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void interstitialLoadsThePlacementAndShows() {
        // Separate sdk_key and placement_name keys; the other tests pass the same pair as
        // composite_id "k/p".
        List<String> events = run(activity, "interstitial.TapJoyInterstitialAdapter", "sdk_key", "k", "placement_name", "p");
        assertTrue(events.toString(), events.containsAll(List.of("ad loaded", "ad shown", "ad dismissed")));
    }

    @Test
    public void rewardedLoadsThePlacementAndRewards() {
        List<String> events = run(activity, "rewarded.TapJoyRewardedAdapter", "composite_id", "k/p");
        // "rewarded" must appear exactly, without a reward amount.
        assertTrue(events.toString(), events.containsAll(List.of("ad loaded", "ad shown", "rewarded", "ad dismissed")));
    }

    @Test
    public void loadWithoutActivityFails() {
        // The ids are complete, so only the non-Activity context makes the load fail.
        assertTrue(run(activity.getApplication(), "interstitial.TapJoyInterstitialAdapter", "composite_id", "k/p")
                .contains("adapter failed: com.yandex.mobile.ads.mediation.interstitial.TapJoyInterstitialAdapter 2 "
                        + "TapJoy SDK requires an Activity context to initialize"));
    }

    @Test
    public void bidderTokenIsTheUserToken() {
        String[] token = new String[1];
        new TapJoyRewardedAdapter().loadBidderToken(activity, Map.of("composite_id", "k/p"), new TokenListener(token));
        // Runs queued main-looper tasks before reading, so the token can be delivered through a
        // post.
        ShadowLooper.idleMainLooper();
        assertEquals(Tapjoy.getUserToken(), token[0]);
    }
}
