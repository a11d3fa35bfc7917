package com.yandex.mobile.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.adcolony.sdk.AdColonyAdView;
import com.applovin.adview.AppLovinAdView;
import com.chartboost.sdk.ads.Banner;
import com.google.android.gms.ads.AdView;
import com.yandex.mobile.ads.banner.BannerAdController;
import com.yandex.mobile.ads.base.AdResponse;
import com.yandex.mobile.ads.base.SizeInfo;
import com.yandex.mobile.ads.base.model.MediationData;
import com.yandex.mobile.ads.base.model.MediationNetwork;
import com.yandex.mobile.ads.impl.AdEnvironment;
import com.yandex.mobile.ads.impl.AdEventTracker;
import com.yandex.mobile.ads.impl.AdRuntimeContext;
import com.yandex.mobile.ads.mediation.banner.MediatedBannerAdLoader;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener;
import com.yandex.mobile.ads.mediation.interstitial.AppLovinInterstitialAdapter;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialController;
import com.yandex.mobile.ads.mediation.rewarded.MediatedRewardedLoader;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The AdColony, AdMob, AppLovin and Chartboost adapters loaded and shown through the bundled
 * drivers, each with one failure its own code reports.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {
    private static final String PACKAGE = "com.yandex.mobile.ads.mediation.";

    private Activity activity;
    private AdEventTracker tracker;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tracker = new AdEventTracker();
    }

    private static Map<String, String> extras(String... keysAndValues) {
        Map<String, String> extras = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return extras;
    }

    private static MediationData networks(String adapter, Map<String, String> extras) {
        return new MediationData(Collections.singletonList(new MediationNetwork(PACKAGE + adapter, extras)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> events() {
        return tracker.getEvents();
    }

    private void assertFailed(String adapter, int code, String description) {
        assertTrue(events().toString(), events().contains("adapter failed: " + PACKAGE + adapter + " " + code + " " + description));
    }

    /** Loads a 320x50 banner into a container on screen; shows it with a pre-draw pass; returns the ad view. */
    private View showBanner(Context context, String adapter, Map<String, String> extras) {
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        BannerAdController banner = new BannerAdController(activity,
                new AdRuntimeContext(new SizeInfo(320, 50)), tracker, container);
        new MediatedBannerAdLoader(banner, new AdResponse<>(false), networks(adapter, extras))
                .loadAd(context, new AdResponse<>(false));
        idle();
        container.getViewTreeObserver().dispatchOnPreDraw();
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    private void showInterstitial(Context context, String adapter, Map<String, String> extras) {
        MediatedInterstitialController controller = new MediatedInterstitialController(
                new AdEnvironment(activity, new AdRuntimeContext(null), tracker), new AdResponse<>(false),
                networks(adapter, extras));
        controller.loadAd(context, new AdResponse<>(false));
        idle();
        controller.showAd();
    }

    private void showRewarded(Context context, String adapter, Map<String, String> extras) {
        MediatedRewardedLoader loader = new MediatedRewardedLoader(
                new RewardedAdLoadController(activity, new AdRuntimeContext(null), tracker), new AdResponse<>(false),
                networks(adapter, extras));
        loader.loadAd(context, new AdResponse<>(false));
        idle();
        loader.showAd();
    }

    private void assertShownAndDismissed() {
        int shown = events().indexOf("ad shown");
        assertTrue(events().toString(), shown > events().indexOf("ad loaded"));
        assertTrue(events().toString(), events().indexOf("ad dismissed") > shown);
    }

    private void assertRewarded(String reward) {
        int rewarded = events().indexOf(reward);
        assertTrue(events().toString(), rewarded > events().indexOf("ad shown"));
        assertTrue(events().toString(), events().indexOf("ad dismissed") > rewarded);
    }

    @Test
    public void adColonyBanner() {
        assertTrue(showBanner(activity, "banner.AdColonyBannerAdapter", extras("composite_id", "app/zone"))
                instanceof AdColonyAdView);
        assertTrue(events().contains("adapter shown"));

        showBanner(activity.getApplicationContext(), "banner.AdColonyBannerAdapter", extras("app_id", "app", "zone_id", "zone"));
        assertFailed("banner.AdColonyBannerAdapter", 2, "AdColony SDK requires an Activity context to initialize");
    }

    @Test
    public void adColonyInterstitial() {
        showInterstitial(activity, "interstitial.AdColonyInterstitialAdapter", extras("app_id", "app", "zone_id", "zone"));
        assertShownAndDismissed();

        showInterstitial(activity, "interstitial.AdColonyInterstitialAdapter", extras("app_id", "app"));
        assertFailed("interstitial.AdColonyInterstitialAdapter", 2, "Invalid ad request parameters");
    }

    @Test
    public void adColonyRewarded() {
        showRewarded(activity, "rewarded.AdColonyRewardedAdapter", extras("app_id", "app", "zone_id", "zone"));
        assertShownAndDismissed();
        assertRewarded("rewarded: 1 reward");

        showRewarded(activity.getApplicationContext(), "rewarded.AdColonyRewardedAdapter", extras("app_id", "app", "zone_id", "zone"));
        assertFailed("rewarded.AdColonyRewardedAdapter", 2, "AdColony SDK requires an Activity context to initialize");
    }

    @Test
    public void adMobBanner() {
        AdView adView = (AdView) showBanner(activity, "banner.AdMobBannerAdapter", extras("ad_unit_id", "unit"));
        assertEquals(activity, adView.getContext());
        assertTrue(events().contains("adapter shown"));

        showBanner(activity, "banner.AdMobBannerAdapter", extras());
        assertFailed("banner.AdMobBannerAdapter", 2, "Invalid ad request parameters");
    }

    @Test
    public void adMobInterstitial() {
        showInterstitial(activity, "interstitial.AdMobInterstitialAdapter", extras("ad_unit_id", "unit"));
        assertShownAndDismissed();

        showInterstitial(activity.getApplicationContext(), "interstitial.AdMobInterstitialAdapter", extras("ad_unit_id", "unit"));
        assertFailed("interstitial.AdMobInterstitialAdapter", 2, "AdMob requires an Activity context to show ads");
    }

    @Test
    public void adMobRewarded() {
        showRewarded(activity, "rewarded.AdMobRewardedAdapter", extras("ad_unit_id", "unit"));
        assertRewarded("rewarded: 1 reward");

        showRewarded(activity, "rewarded.AdMobRewardedAdapter", extras());
        assertFailed("rewarded.AdMobRewardedAdapter", 2, "Invalid ad request parameters");
    }

    @Test
    public void appLovinBanner() {
        assertTrue(showBanner(activity, "banner.AppLovinBannerAdapter", extras("sdk_key", "key", "zone_id", "zone"))
                instanceof AppLovinAdView);
        assertTrue(events().contains("adapter shown"));

        // 320x50 fits no AppLovin size below it when the server asks for a smaller box.
        showBanner(activity, "banner.AppLovinBannerAdapter", extras("zone_id", "zone", "width", "300", "height", "40"));
        assertFailed("banner.AppLovinBannerAdapter", 2, "Invalid ad request parameters");
    }

    @Test
    public void appLovinInterstitialAndBidderToken() throws InterruptedException {
        showInterstitial(activity, "interstitial.AppLovinInterstitialAdapter", extras("composite_id", "key/zone"));
        assertShownAndDismissed();

        showInterstitial(activity, "interstitial.AppLovinInterstitialAdapter", extras("sdk_key", "key"));
        assertFailed("interstitial.AppLovinInterstitialAdapter", 2, "Invalid ad request parameters");

        String[] token = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        new AppLovinInterstitialAdapter().loadBidderToken(activity, extras("sdk_key", "key", "zone_id", "zone"),
                new MediatedBidderTokenLoadListener() {
                    @Override
                    public void onBidderTokenLoaded(String bidderToken) {
                        token[0] = bidderToken;
                        done.countDown();
                    }

                    @Override
                    public void onBidderTokenFailedToLoad(String failureReason) {
                        done.countDown();
                    }
                });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(token[0] != null && !token[0].isEmpty());
    }

    @Test
    public void appLovinRewarded() {
        showRewarded(activity, "rewarded.AppLovinRewardedAdapter",
                extras("zone_id", "zone", "bidding_data", "{\"bid_id\":\"bid\"}"));
        assertRewarded("rewarded");

        showRewarded(activity, "rewarded.AppLovinRewardedAdapter", extras("composite_id", "key/"));
        assertFailed("rewarded.AppLovinRewardedAdapter", 2, "Invalid ad request parameters");
    }

    @Test
    public void chartboostBanner() {
        Banner banner = (Banner) showBanner(activity, "banner.ChartboostBannerAdapter", extras("composite_id", "app/sig/Home"));
        assertEquals("Home", banner.getLocation());
        assertTrue(events().contains("adapter impression"));

        showBanner(activity, "banner.ChartboostBannerAdapter", extras("app_id", "app"));
        assertFailed("banner.ChartboostBannerAdapter", 2, "Invalid ad request parameters");
    }

    @Test
    public void chartboostInterstitial() {
        showInterstitial(activity, "interstitial.ChartboostInterstitialAdapter", extras("app_id", "app", "app_signature", "sig"));
        assertShownAndDismissed();

        showInterstitial(activity, "interstitial.ChartboostInterstitialAdapter", extras("app_signature", "sig"));
        assertFailed("interstitial.ChartboostInterstitialAdapter", 2, "Invalid ad request parameters");
    }

    @Test
    public void chartboostRewarded() {
        showRewarded(activity, "rewarded.ChartboostRewardedAdapter", extras("composite_id", "app/sig"));
        assertRewarded("rewarded");

        showRewarded(activity, "rewarded.ChartboostRewardedAdapter", extras("composite_id", "app"));
        assertFailed("rewarded.ChartboostRewardedAdapter", 2, "Invalid ad request parameters");
    }
}
