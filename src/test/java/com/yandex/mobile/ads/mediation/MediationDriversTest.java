/*
 * Runs the mediation loaders for banner, interstitial and rewarded ads against the Vungle adapters
 * under Robolectric, checking the container view and the AdEventTracker log. vungle() builds one
 * network entry per format, and leaving out the placement id makes that network fail with code 2.
 * The tests cover a banner placed and shown, a fallback through failing networks to one that
 * loads, and a load where every network fails. They also check the show order for interstitial and
 * rewarded ads.
 */
package com.yandex.mobile.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.vungle.warren.VungleBanner;
import com.yandex.mobile.ads.banner.BannerAdController;
import com.yandex.mobile.ads.base.AdResponse;
import com.yandex.mobile.ads.base.SizeInfo;
import com.yandex.mobile.ads.base.model.MediationData;
import com.yandex.mobile.ads.base.model.MediationNetwork;
import com.yandex.mobile.ads.impl.AdEnvironment;
import com.yandex.mobile.ads.impl.AdEventTracker;
import com.yandex.mobile.ads.impl.AdRuntimeContext;
import com.yandex.mobile.ads.mediation.banner.MediatedBannerAdLoader;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialController;
import com.yandex.mobile.ads.mediation.rewarded.MediatedRewardedLoader;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The bundled drivers walking the mediation networks with the Vungle adapters. */
@RunWith(RobolectricTestRunner.class)
public class MediationDriversTest {
    private static final String PACKAGE = "com.yandex.mobile.ads.mediation.";

    private Activity activity;
    private AdEventTracker tracker;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tracker = new AdEventTracker();
    }

    /**
     * Builds the adapter class from the format, so "banner" gives PACKAGE +
     * banner.VungleBannerAdapter; a null placementId leaves the placement_id key out entirely.
     */
    private static MediationNetwork vungle(String format, String appId, String placementId) {
        Map<String, String> extras = new HashMap<>();
        extras.put("app_id", appId);
        if (placementId != null) {
            extras.put("placement_id", placementId);
        }
        return new MediationNetwork(PACKAGE + format + ".Vungle" + Character.toUpperCase(format.charAt(0))
                + format.substring(1) + "Adapter", extras);
    }

    /**
     * Runs the tasks queued on the main looper so the load finishes before the checks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call sets a fresh container as the activity's content, so a second load in one test
     * starts with no children.
     */
    private RelativeLayout loadBanner(MediationData mediationData) {
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        BannerAdController banner = new BannerAdController(activity,
                new AdRuntimeContext(new SizeInfo(320, 50)), tracker, container);
        new MediatedBannerAdLoader(banner, new AdResponse<>(true), mediationData)
                .loadAd(activity, new AdResponse<>(true));
        idle();
        return container;
    }

    @Test
    public void bannerIsPutIntoItsContainerAndShownOnPreDraw() {
        RelativeLayout container = loadBanner(new MediationData(
                Collections.singletonList(vungle("banner", "app", "banner-1"))));

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof VungleBanner);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        // The adapter's view is expected to be centred in the container.
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_IN_PARENT));
        assertTrue(tracker.getEvents().contains("ad loaded"));

        // Dispatches the pre-draw pass by hand; the shown and impression events are checked
        // without idling, so they must be recorded by the time dispatch returns.
        container.getViewTreeObserver().dispatchOnPreDraw();
        assertTrue(tracker.getEvents().contains("adapter shown"));
        // The impression payload names the network and the adapter version.
        assertTrue(tracker.getEvents().contains("impression: {\"network\":{\"name\":\"vungle\",\"adapter\":\"6.12.0.1\"}}"));
    }

    @Test
    public void failedNetworkMovesToTheNextOne() {
        // The missing adapter class and the Vungle network without a placement come first, and
        // only the third network can load, leaving the container with its single view.
        RelativeLayout container = loadBanner(new MediationData(Arrays.asList(
                new MediationNetwork(PACKAGE + "banner.MissingAdapter", new HashMap<>()),
                vungle("banner", "app", null),
                vungle("banner", "app", "banner-2"))));

        assertEquals(1, container.getChildCount());
        assertTrue(tracker.getEvents().contains(
                "adapter failed: " + PACKAGE + "banner.VungleBannerAdapter 2 Invalid ad request parameters"));
        assertTrue(tracker.getEvents().contains("adapter loaded: " + PACKAGE + "banner.VungleBannerAdapter"));

        // A single network without a placement leaves nothing to fall back to.
        RelativeLayout empty = loadBanner(new MediationData(Collections.singletonList(vungle("banner", "app", null))));
        assertEquals(0, empty.getChildCount());
        // The tracker is shared by both loads in this test, so only the last event is checked
        // rather than the whole log.
        assertEquals("ad failed to load: 4", tracker.getEvents().get(tracker.getEvents().size() - 1));
    }

    @Test
    public void interstitialLoadsAndShows() {
        AdEnvironment environment = new AdEnvironment(activity, new AdRuntimeContext(null), tracker);
        MediatedInterstitialController controller = new MediatedInterstitialController(environment,
                new AdResponse<>(false), new MediationData(
                        Collections.singletonList(vungle("interstitial", "app", "interstitial-1"))));
        controller.loadAd(activity, new AdResponse<>(false));
        idle();
        assertTrue(controller.isLoaded());

        controller.showAd();
        // Showing is expected to use up the loaded ad.
        assertFalse(controller.isLoaded());
        // These checks run without idling after showAd, so the shown and dismissed events must be
        // recorded before it returns.
        int shown = tracker.getEvents().indexOf("ad shown");
        assertTrue(shown > tracker.getEvents().indexOf("ad loaded"));
        assertTrue(tracker.getEvents().indexOf("ad dismissed") > shown);
    }

    @Test
    public void rewardedAdRewardsWhenShown() {
        RewardedAdLoadController rewarded = new RewardedAdLoadController(activity, new AdRuntimeContext(null), tracker);
        MediatedRewardedLoader loader = new MediatedRewardedLoader(rewarded, new AdResponse<>(false),
                new MediationData(Collections.singletonList(vungle("rewarded", "app", "rewarded-1"))));
        loader.loadAd(activity, new AdResponse<>(false));
        idle();
        assertTrue(loader.isLoaded());

        loader.showAd();
        // As for the interstitial, the events must already be recorded when showAd returns: shown,
        // then rewarded, then dismissed.
        int reward = tracker.getEvents().indexOf("rewarded");
        assertTrue(reward > tracker.getEvents().indexOf("ad shown"));
        assertTrue(tracker.getEvents().indexOf("ad dismissed") > reward);
    }
}
