package com.yandex.mobile.ads.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.RelativeLayout;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part of mediation (the ad SDK is not here): for each network entry below, the
 * format's driver loads the adapter named by a MediationData, then shows the ad; every callback
 * that reaches the host is printed. Run: mvn -B test -Dtest=MediationExample
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

    /** Adapter class (under com.yandex.mobile.ads.mediation), then its server extras as key, value pairs. */
    static final String[][] NETWORKS = {
            {"banner.MintegralBannerAdapter", "app_id", "mb-app", "app_key", "mb-key", "placement_id", "mb-pl", "unit_id", "mb-unit"},
            {"interstitial.MintegralInterstitialAdapter", "composite_id", "mb-app/mb-key/mb-pl/mb-unit"},
            {"rewarded.MintegralRewardedAdapter", "app_id", "mb-app", "app_key", "mb-key", "placement_id", "mb-pl", "unit_id", "mb-unit",
                    "bidding_data", "{\"bid_id\":\"mb-bid\"}"},
            {"interstitial.PangleInterstitialAdapter", "app_id", "pg-app", "placement_id", "pg-pl", "bidding_data", "{\"bid_id\":\"pg-bid\"}"},
            {"rewarded.PangleRewardedAdapter", "composite_id", "pg-app/pg-pl", "bidding_data", "{\"bid_id\":\"pg-bid\"}"},
            {"interstitial.TapJoyInterstitialAdapter", "sdk_key", "tj-key", "placement_name", "tj-pl"},
            {"rewarded.TapJoyRewardedAdapter", "composite_id", "tj-key/tj-pl"},
            {"banner.VungleBannerAdapter", "app_id", "vg-app", "placement_id", "vg-pl"},
            {"interstitial.VungleInterstitialAdapter", "app_id", "vg-app", "placement_id", "vg-pl"},
            {"rewarded.VungleRewardedAdapter", "composite_id", "vg-app/vg-pl"},
            {"interstitial.IronSourceInterstitialAdapter", "app_key", "is-key", "instance_id", "0"},
            {"rewarded.IronSourceRewardedAdapter", "composite_id", "is-key/1"},
            {"banner.MyTargetBannerAdapter", "slot_id", "101"},
            {"interstitial.MyTargetInterstitialAdapter", "slot_id", "102"},
            {"rewarded.MyTargetRewardedAdapter", "slot_id", "103", "bidding_data", "{\"bid_id\":\"mt-bid\"}"},
            {"banner.StartAppBannerAdapter", "account_id", "sa-acc", "app_id", "sa-app"},
            {"interstitial.StartAppInterstitialAdapter", "composite_id", "sa-acc/sa-app/sa-tag"},
            {"rewarded.StartAppRewardedAdapter", "account_id", "sa-acc", "app_id", "sa-app"},
            {"interstitial.UnityAdsInterstitialAdapter", "game_id", "ua-game", "placement_id", "ua-video"},
            {"rewarded.UnityAdsRewardedAdapter", "composite_id", "ua-game/ua-rewarded"},
            // no ids: the adapter fails and the driver runs out of networks
            {"rewarded.PangleRewardedAdapter"},
    };

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String[] entry : NETWORKS) {
            System.out.println(entry[0]);
            for (String event : run(activity, entry)) {
                System.out.println("    " + event);
            }
        }
    }

    /** Loads the entry's adapter through its format's driver, shows the ad and returns the host's events. */
    static List<String> run(Context context, String... entry) {
        Map<String, String> extras = new HashMap<>();
        for (int i = 1; i + 1 < entry.length; i += 2) {
            extras.put(entry[i], entry[i + 1]);
        }
        MediationData data = new MediationData(Collections.singletonList(
                new MediationNetwork("com.yandex.mobile.ads.mediation." + entry[0], extras)));
        AdEventTracker tracker = new AdEventTracker();
        AdRuntimeContext runtime = new AdRuntimeContext(new SizeInfo(320, 50));
        AdResponse<String> response = new AdResponse<>(false);
        if (entry[0].startsWith("banner.")) {
            Activity activity = (Activity) context;
            RelativeLayout container = new RelativeLayout(activity);
            activity.setContentView(container);
            BannerAdController banner = new BannerAdController(activity, runtime, tracker, container);
            MediatedBannerAdLoader loader = new MediatedBannerAdLoader(banner, response, data);
            loader.loadAd(activity, response);
            idle();
            container.getViewTreeObserver().dispatchOnPreDraw();
            idle();
            loader.invalidate(activity);
        } else if (entry[0].startsWith("interstitial.")) {
            MediatedInterstitialController controller = new MediatedInterstitialController(
                    new AdEnvironment(context, runtime, tracker), response, data);
            controller.loadAd(context, response);
            idle();
            if (controller.isLoaded()) {
                controller.showAd();
                idle();
            }
            controller.invalidate(context);
        } else {
            MediatedRewardedLoader loader = new MediatedRewardedLoader(
                    new RewardedAdLoadController(context, runtime, tracker), response, data);
            loader.loadAd(context, response);
            idle();
            if (loader.isLoaded()) {
                loader.showAd();
                idle();
            }
            loader.invalidate(context);
        }
        return tracker.getEvents();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
