/*
 * Each test makes one run that must show and one that must fail, both through
 * MediationExample.run. The helpers below compare the results with the exact strings the tracker
 * records. The AppLovin bidder-token check is the only one that waits on real time.
 */
package com.yandex.mobile.ads.mediation;

import static com.yandex.mobile.ads.mediation.MediationExample.run;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.yandex.mobile.ads.mediation.interstitial.AppLovinInterstitialAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The AdColony, AdMob, AppLovin and Chartboost adapters loaded and shown through the bundled
 * drivers, each with one failure its own code reports.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {
    /**
     * Expected subsets, not full lists: containsAll passes even when more events appear.
     */
    private static final List<String> BANNER = List.of("ad loaded", "adapter shown");
    private static final List<String> INTERSTITIAL = List.of("ad loaded", "ad shown", "ad dismissed");

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Context appContext = activity.getApplicationContext();

    /**
     * Checks presence only, so events may come in any order.
     */
    private static void assertShows(List<String> events, List<String> expected) {
        assertTrue(events.toString(), events.containsAll(expected));
    }

    /** The rewarded ad reports loaded, shown, the reward, then dismissed, in this order. */
    private static void assertRewards(List<String> events, String reward) {
        // Each event is looked up with indexOf, which finds its first exact match, and each must
        // come before the next. For example, [ad loaded, ad shown, rewarded, ad dismissed] gives
        // indices 0<1<2<3. A plain "rewarded" argument does not match "rewarded: 1 reward".
        List<String> order = List.of("ad loaded", "ad shown", reward, "ad dismissed");
        assertTrue(events.toString(), events.containsAll(order));
        for (int i = 1; i < order.size(); i++) {
            assertTrue(events.toString(), events.indexOf(order.get(i - 1)) < events.indexOf(order.get(i)));
        }
    }

    private static void assertFails(List<String> events, String adapter, String error) {
        // The expected string is the full class name, one space, then the code and message passed
        // in.
        assertTrue(events.toString(), events.contains(
                "adapter failed: com.yandex.mobile.ads.mediation." + adapter + " " + error));
    }

    @Test
    public void adColonyBanner() {
        // The banner takes its two ids from a composite_id; the failing run gives app_id alone.
        assertShows(run(activity, "banner.AdColonyBannerAdapter", "composite_id", "app/zone"), BANNER);
        assertFails(run(activity, "banner.AdColonyBannerAdapter", "app_id", "app"),
                "banner.AdColonyBannerAdapter", "2 Invalid ad request parameters");
    }

    @Test
    public void adColonyInterstitial() {
        assertShows(run(activity, "interstitial.AdColonyInterstitialAdapter", "app_id", "a", "zone_id", "z"), INTERSTITIAL);
        // Same ids as the success run; only the Application context makes it fail.
        assertFails(run(appContext, "interstitial.AdColonyInterstitialAdapter", "app_id", "a", "zone_id", "z"),
                "interstitial.AdColonyInterstitialAdapter", "2 AdColony SDK requires an Activity context to initialize");
    }

    @Test
    public void adColonyRewarded() {
        assertRewards(run(activity, "rewarded.AdColonyRewardedAdapter", "app_id", "a", "zone_id", "z"), "rewarded: 1 reward");
        assertFails(run(appContext, "rewarded.AdColonyRewardedAdapter", "app_id", "a", "zone_id", "z"),
                "rewarded.AdColonyRewardedAdapter", "2 AdColony SDK requires an Activity context to initialize");
    }

    @Test
    public void adMobBanner() {
        // AdMob's banner is also expected to report "adapter impression".
        assertShows(run(activity, "banner.AdMobBannerAdapter", "ad_unit_id", "unit"),
                List.of("ad loaded", "adapter impression", "adapter shown"));
        // With no extras at all, AdMob's failure code is 3, not the 2 most other adapters report.
        assertFails(run(activity, "banner.AdMobBannerAdapter"),
                "banner.AdMobBannerAdapter", "3 Invalid ad request parameters");
    }

    @Test
    public void adMobInterstitialShowsInTheLoadActivity() {
        assertShows(run(activity, "interstitial.AdMobInterstitialAdapter", "ad_unit_id", "unit"), INTERSTITIAL);
        // The message says the Activity is needed to show ads. The ids are complete, so the
        // Application context alone causes the failure.
        assertFails(run(appContext, "interstitial.AdMobInterstitialAdapter", "ad_unit_id", "unit"),
                "interstitial.AdMobInterstitialAdapter", "3 AdMob requires an Activity context to show ads");
    }

    @Test
    public void adMobRewarded() {
        assertRewards(run(activity, "rewarded.AdMobRewardedAdapter", "ad_unit_id", "unit"), "rewarded: 1 reward");
        assertFails(run(activity, "rewarded.AdMobRewardedAdapter"),
                "rewarded.AdMobRewardedAdapter", "3 Invalid ad request parameters");
    }

    @Test
    public void appLovinBanner() {
        assertShows(run(activity, "banner.AppLovinBannerAdapter", "sdk_key", "key", "zone_id", "zone"), BANNER);
        // The server's 300x40 fits inside the 320x50 slot, and no AppLovin size fits inside 300x40.
        assertFails(run(activity, "banner.AppLovinBannerAdapter", "zone_id", "zone", "width", "300", "height", "40"),
                "banner.AppLovinBannerAdapter", "2 Invalid ad request parameters");
    }

    @Test
    public void appLovinInterstitialAndBidderToken() throws InterruptedException {
        assertShows(run(activity, "interstitial.AppLovinInterstitialAdapter", "composite_id", "key/zone"), INTERSTITIAL);
        // sdk_key without a zone is not enough for the interstitial.
        assertFails(run(activity, "interstitial.AppLovinInterstitialAdapter", "sdk_key", "key"),
                "interstitial.AppLovinInterstitialAdapter", "2 Invalid ad request parameters");

        String[] token = new String[1];
        new AppLovinInterstitialAdapter().loadBidderToken(activity, Map.of("zone_id", "zone"), new TokenListener(token));
        // The loop sleeps without running the main looper, so it waits for a callback from another
        // thread, up to 50 x 100 ms = 5 s.
        for (int i = 0; i < 50 && token[0] == null; i++) {
            TimeUnit.MILLISECONDS.sleep(100);
        }
        // The token must be non-empty and must not be TokenListener's "failed: " form. A timeout
        // leaves null and fails here.
        assertTrue(token[0], token[0] != null && !token[0].isEmpty() && !token[0].startsWith("failed"));
    }

    @Test
    public void appLovinRewardedByBid() {
        // Expects an event exactly equal to "rewarded", with no reward amount attached.
        assertRewards(run(activity, "rewarded.AppLovinRewardedAdapter", "zone_id", "zone", "bidding_data", "{\"bid_id\":\"bid\"}"),
                "rewarded");
        // A composite_id with an empty second part ("key/") counts as invalid parameters.
        assertFails(run(activity, "rewarded.AppLovinRewardedAdapter", "composite_id", "key/"),
                "rewarded.AppLovinRewardedAdapter", "2 Invalid ad request parameters");
    }

    @Test
    public void chartboostBanner() {
        // Three composite parts: app, signature and location.
        assertShows(run(activity, "banner.ChartboostBannerAdapter", "composite_id", "app/sig/Home"), BANNER);
        assertFails(run(activity, "banner.ChartboostBannerAdapter", "app_id", "app"),
                "banner.ChartboostBannerAdapter", "2 Invalid ad request parameters");
    }

    @Test
    public void chartboostInterstitial() {
        assertShows(run(activity, "interstitial.ChartboostInterstitialAdapter", "app_id", "a", "app_signature", "s"), INTERSTITIAL);
        assertFails(run(activity, "interstitial.ChartboostInterstitialAdapter", "app_signature", "s"),
                "interstitial.ChartboostInterstitialAdapter", "2 Invalid ad request parameters");
    }

    @Test
    public void chartboostRewarded() {
        assertRewards(run(activity, "rewarded.ChartboostRewardedAdapter", "composite_id", "app/sig"), "rewarded");
        // A one-part composite_id lacks the signature and fails.
        assertFails(run(activity, "rewarded.ChartboostRewardedAdapter", "composite_id", "app"),
                "rewarded.ChartboostRewardedAdapter", "2 Invalid ad request parameters");
    }
}
