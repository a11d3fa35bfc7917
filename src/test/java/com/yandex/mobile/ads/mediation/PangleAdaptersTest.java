/*
 * Runs the Pangle interstitial and rewarded adapters with a bid through MediationExample.run,
 * checking the host's events with containsAll. It also checks that a load without bidding_data
 * fails, and that the bidder token equals the one the Pangle SDK's ad manager reports.
 */
package com.yandex.mobile.ads.mediation;

import static com.yandex.mobile.ads.mediation.MediationExample.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yandex.mobile.ads.mediation.interstitial.PangleInterstitialAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PangleAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void interstitialLoadsByBidAndShows() {
        // Separate app_id and placement_id keys here; the rewarded test uses a composite_id
        // instead.
        List<String> events = run(activity, "interstitial.PangleInterstitialAdapter",
                "app_id", "a", "placement_id", "p", "bidding_data", "{\"bid_id\":\"b\"}");
        assertTrue(events.toString(), events.containsAll(List.of("ad loaded", "ad shown", "ad dismissed")));
    }

    @Test
    public void rewardedLoadsByBidAndRewards() {
        List<String> events = run(activity, "rewarded.PangleRewardedAdapter",
                "composite_id", "a/p", "bidding_data", "{\"bid_id\":\"b\"}");
        assertTrue(events.toString(),
                events.containsAll(List.of("ad loaded", "ad shown", "rewarded: 1 reward", "ad dismissed")));
    }

    @Test
    public void loadWithoutBidFails() {
        // Identical ids but no bidding_data, which this adapter reports as invalid parameters.
        assertTrue(run(activity, "interstitial.PangleInterstitialAdapter", "app_id", "a", "placement_id", "p")
                .contains("adapter failed: com.yandex.mobile.ads.mediation.interstitial.PangleInterstitialAdapter 2 "
                        + "Invalid ad request parameters"));
    }

    @Test
    public void bidderTokenComesAfterInit() {
        String[] token = new String[1];
        new PangleInterstitialAdapter().loadBidderToken(activity, Map.of("app_id", "a", "placement_id", "p"),
                new TokenListener(token));
        // The token is read only after the main looper runs, so the callback may arrive through a
        // posted task.
        ShadowLooper.idleMainLooper();
        // Compares with what the SDK returns now, not with a fixed value.
        assertEquals(TTAdSdk.getAdManager().getBiddingToken(), token[0]);
    }
}
