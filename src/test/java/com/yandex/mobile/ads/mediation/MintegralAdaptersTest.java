/*
 * Runs the Mintegral banner, interstitial and rewarded adapters through MediationExample.run and
 * checks the host's events. It then covers load failures and the bidder token. The event checks
 * use containsAll, so neither order nor extra events are tested. Each failure check matches the
 * full "adapter failed: <class> <code> <message>" string.
 */
package com.yandex.mobile.ads.mediation;

import static com.yandex.mobile.ads.mediation.MediationExample.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.yandex.mobile.ads.mediation.banner.MintegralBannerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdaptersTest {
    /**
     * Each test instance builds its own Activity, which run() needs for banners and which the
     * failure test swaps for the Application.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bannerLoadsIntoTheContainerAndIsShown() {
        List<String> events = run(activity, "banner.MintegralBannerAdapter",
                "app_id", "a", "app_key", "k", "placement_id", "p", "unit_id", "u");
        assertTrue(events.toString(), events.containsAll(List.of("ad loaded", "adapter shown")));
    }

    @Test
    public void interstitialLoadsAndShows() {
        // The four ids are given as one composite_id with slash-separated parts, in place of
        // separate keys.
        List<String> events = run(activity, "interstitial.MintegralInterstitialAdapter", "composite_id", "a/k/p/u");
        assertTrue(events.toString(), events.containsAll(List.of("ad loaded", "ad shown", "ad dismissed")));
    }

    @Test
    public void rewardedLoadsFromTheBidAndRewards() {
        List<String> events = run(activity, "rewarded.MintegralRewardedAdapter", "composite_id", "a/k/p/u",
                "bidding_data", "{\"bid_id\":\"b\"}");
        assertTrue(events.toString(),
                events.containsAll(List.of("ad loaded", "ad shown", "rewarded: 1 reward", "ad dismissed")));
    }

    @Test
    public void missingIdsOrNoActivityFailTheLoad() {
        // With only app_id present the banner cannot build its identifiers and reports code 2.
        assertTrue(run(activity, "banner.MintegralBannerAdapter", "app_id", "a").contains("adapter failed: "
                + "com.yandex.mobile.ads.mediation.banner.MintegralBannerAdapter 2 Invalid ad request parameters"));
        // The ids are complete here, so the failure comes only from passing the Application
        // instead of an Activity.
        assertTrue(run(activity.getApplication(), "rewarded.MintegralRewardedAdapter", "composite_id", "a/k/p/u")
                .contains("adapter failed: com.yandex.mobile.ads.mediation.rewarded.MintegralRewardedAdapter 2 "
                        + "Mintegral SDK requires an Activity context to initialize"));
    }

    @Test
    public void bidderTokenIsTheBuyerUid() {
        String[] token = new String[1];
        // token[0] is read right after the call with no looper idle, so the test expects the
        // listener to fire before loadBidderToken returns.
        new MintegralBannerAdapter().loadBidderToken(activity, Collections.emptyMap(), new TokenListener(token));
        assertEquals(BidManager.getBuyerUid(activity), token[0]);
    }
}
