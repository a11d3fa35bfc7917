/*
 * Runs the Vungle banner, interstitial and rewarded adapters through MediationExample.run and
 * checks the expected events with containsAll. It also checks that missing ids end in a reported
 * failure event.
 */
package com.yandex.mobile.ads.mediation;

import static com.yandex.mobile.ads.mediation.MediationExample.run;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VungleAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bannerLoadsIntoTheContainerAndIsShown() {
        // The banner path places the ad in the container that run() sets as the activity's content
        // view.
        List<String> events = run(activity, "banner.VungleBannerAdapter", "app_id", "a", "placement_id", "p");
        assertTrue(events.toString(), events.containsAll(List.of("ad loaded", "adapter shown")));
    }

    @Test
    public void interstitialLoadsAndPlays() {
        List<String> events = run(activity, "interstitial.VungleInterstitialAdapter", "app_id", "a", "placement_id", "p");
        assertTrue(events.toString(), events.containsAll(List.of("ad loaded", "ad shown", "ad dismissed")));
    }

    @Test
    public void rewardedLoadsPlaysAndRewards() {
        // The rewarded adapter reads app and placement from composite_id "a/p".
        List<String> events = run(activity, "rewarded.VungleRewardedAdapter", "composite_id", "a/p");
        assertTrue(events.toString(), events.containsAll(List.of("ad loaded", "ad shown", "rewarded", "ad dismissed")));
    }

    @Test
    public void missingIdsFailInsteadOfThrowing() {
        // With only app_id, the adapter must produce an adapter failed event with code 2.
        assertTrue(run(activity, "rewarded.VungleRewardedAdapter", "app_id", "a").contains("adapter failed: "
                + "com.yandex.mobile.ads.mediation.rewarded.VungleRewardedAdapter 2 Invalid ad request parameters"));
    }
}
