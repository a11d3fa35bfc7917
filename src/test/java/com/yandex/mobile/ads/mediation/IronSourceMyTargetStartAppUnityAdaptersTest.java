/*
 * Drives mediated banner, interstitial and rewarded loads for several ad network adapters under
 * Robolectric, checking the events an AdEventTracker records. networks() gives each load two
 * networks for the same adapter: the first lacks one required extra and must fail with code 2, and
 * the second carries all extras and must load. banner, interstitial and rewarded each run a load,
 * idle the main looper, check the failure and the load, then show the ad and check the event
 * order. A separate test polls for a bidder token delivered off the test thread.
 */
package com.yandex.mobile.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.my.target.ads.MyTargetView;
import com.my.target.common.MyTargetManager;
import com.startapp.sdk.ads.banner.Banner;
import com.yandex.mobile.ads.banner.BannerAdController;
import com.yandex.mobile.ads.base.AdResponse;
import com.yandex.mobile.ads.base.SizeInfo;
import com.yandex.mobile.ads.base.model.MediationData;
import com.yandex.mobile.ads.base.model.MediationNetwork;
import com.yandex.mobile.ads.impl.AdEnvironment;
import com.yandex.mobile.ads.impl.AdEventTracker;
import com.yandex.mobile.ads.impl.AdRuntimeContext;
import com.yandex.mobile.ads.mediation.banner.MediatedBannerAdLoader;
import com.yandex.mobile.ads.mediation.banner.MyTargetBannerAdapter;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialController;
import com.yandex.mobile.ads.mediation.rewarded.MediatedRewardedLoader;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IronSource, myTarget, StartApp and Unity Ads adapters through the bundled drivers: each first
 * network lacks an id and fails as an invalid request, the second loads and is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceMyTargetStartAppUnityAdaptersTest {
    private static final String PACKAGE = "com.yandex.mobile.ads.mediation.";
    /**
     * The text that follows the adapter class name in a failure event, as in adapter failed:
     * <class> 2 Invalid ad request parameters.
     */
    private static final String INVALID = " 2 Invalid ad request parameters";

    private Activity activity;
    private AdEventTracker tracker;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tracker = new AdEventTracker();
    }

    /**
     * Takes key/value pairs and drops the last key from the first network's extras, so ("slot_id",
     * "1001") gives {} and then {slot_id=1001}. With ("bidding_data", ..., "slot_id", "1003") the
     * first network keeps bidding_data but loses slot_id. The pairs need an even, non-zero count,
     * or the indexing throws.
     */
    private static MediationData networks(String adapter, String... keysAndValues) {
        Map<String, String> valid = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            valid.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Map<String, String> invalid = new HashMap<>(valid);
        invalid.remove(keysAndValues[keysAndValues.length - 2]);
        return new MediationData(Arrays.asList(new MediationNetwork(PACKAGE + adapter, invalid),
                new MediationNetwork(PACKAGE + adapter, valid)));
    }

    /**
     * Runs the tasks queued on the main looper before the following assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertFailedThenLoaded(String adapter) {
        List<String> events = tracker.getEvents();
        // Both events are looked for anywhere in the log, and the full event list becomes the
        // failure message.
        assertTrue(events.toString(), events.contains("adapter failed: " + PACKAGE + adapter + INVALID));
        assertTrue(events.toString(), events.contains("adapter loaded: " + PACKAGE + adapter));
    }

    private View banner(String adapter, String... extras) {
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        BannerAdController banner = new BannerAdController(activity,
                new AdRuntimeContext(new SizeInfo(320, 50)), tracker, container);
        new MediatedBannerAdLoader(banner, new AdResponse<>(true), networks(adapter, extras))
                .loadAd(activity, new AdResponse<>(true));
        idle();
        assertFailedThenLoaded(adapter);
        // The adapter's view is expected to be the container's only child.
        assertEquals(1, container.getChildCount());
        // Nothing draws under the test, so the pre-draw pass is dispatched by hand; the banner is
        // expected to report adapter shown after it.
        container.getViewTreeObserver().dispatchOnPreDraw();
        idle();
        assertTrue(tracker.getEvents().contains("adapter shown"));
        return container.getChildAt(0);
    }

    private void interstitial(String adapter, String... extras) {
        MediatedInterstitialController controller = new MediatedInterstitialController(
                new AdEnvironment(activity, new AdRuntimeContext(null), tracker), new AdResponse<>(false),
                networks(adapter, extras));
        controller.loadAd(activity, new AdResponse<>(false));
        idle();
        assertFailedThenLoaded(adapter);
        assertTrue(controller.isLoaded());

        controller.showAd();
        idle();
        // indexOf gives -1 for a missing event, so a missing ad shown fails the first check;
        // together the checks require loaded, shown, dismissed in that order.
        int shown = tracker.getEvents().indexOf("ad shown");
        assertTrue(shown > tracker.getEvents().indexOf("ad loaded"));
        assertTrue(tracker.getEvents().indexOf("ad dismissed") > shown);
    }

    private void rewarded(String adapter, String... extras) {
        MediatedRewardedLoader loader = new MediatedRewardedLoader(
                new RewardedAdLoadController(activity, new AdRuntimeContext(null), tracker), new AdResponse<>(false),
                networks(adapter, extras));
        loader.loadAd(activity, new AdResponse<>(false));
        idle();
        assertFailedThenLoaded(adapter);
        assertTrue(loader.isLoaded());

        loader.showAd();
        idle();
        // The rewarded order is shown, then rewarded, then dismissed.
        int reward = tracker.getEvents().indexOf("rewarded");
        assertTrue(reward > tracker.getEvents().indexOf("ad shown"));
        assertTrue(tracker.getEvents().indexOf("ad dismissed") > reward);
    }

    @Test
    public void ironSourceInterstitial() {
        interstitial("interstitial.IronSourceInterstitialAdapter", "app_key", "key", "instance_id", "7");
    }

    @Test
    public void ironSourceRewarded() {
        rewarded("rewarded.IronSourceRewardedAdapter", "app_key", "key", "instance_id", "8");
    }

    @Test
    public void myTargetBanner() {
        // The returned view is expected to be the network's own banner view type.
        assertTrue(banner("banner.MyTargetBannerAdapter", "slot_id", "1001") instanceof MyTargetView);
    }

    @Test
    public void myTargetBidderTokenIsTheManagersToken() throws InterruptedException {
        String[] token = new String[1];
        new MyTargetBannerAdapter().loadBidderToken(activity, new HashMap<>(), new TokenListener(token));
        // Waits up to 50 × 100 ms = 5 s for the listener to fill token[0] before comparing.
        for (int i = 0; i < 50 && token[0] == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(MyTargetManager.getBidderToken(activity), token[0]);
    }

    @Test
    public void myTargetInterstitial() {
        interstitial("interstitial.MyTargetInterstitialAdapter", "slot_id", "1002");
    }

    @Test
    public void myTargetRewarded() {
        // bidding_data is listed first so that networks() drops slot_id from the failing network.
        rewarded("rewarded.MyTargetRewardedAdapter", "bidding_data", "{\"bid_id\":\"b1\"}", "slot_id", "1003");
    }

    @Test
    public void startAppBanner() {
        View view = banner("banner.StartAppBannerAdapter", "account_id", "acc", "app_id", "app");
        assertTrue(view instanceof Banner);
        // This banner adapter is also expected to log an impression once shown.
        assertTrue(tracker.getEvents().contains("adapter impression"));
    }

    @Test
    public void startAppInterstitial() {
        interstitial("interstitial.StartAppInterstitialAdapter", "tag", "t", "composite_id", "acc/app");
    }

    @Test
    public void startAppRewarded() {
        rewarded("rewarded.StartAppRewardedAdapter", "account_id", "acc", "app_id", "app");
    }

    @Test
    public void unityAdsInterstitial() {
        interstitial("interstitial.UnityAdsInterstitialAdapter", "game_id", "g1", "placement_id", "video");
    }

    @Test
    public void unityAdsRewarded() {
        rewarded("rewarded.UnityAdsRewardedAdapter", "game_id", "g1", "placement_id", "rewardedVideo");
    }
}
