/*
 * Calls the helper classes directly, without any driver. server() and local() build the two extras
 * maps, and each test feeds in crafted values and checks the exact result. The registry tests
 * record callbacks in a list and compare the whole list, so they check order, count and that
 * nothing extra is called.
 */
package com.yandex.mobile.ads.mediation.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.ironsource.mediationsdk.logger.IronSourceError;
import com.vungle.warren.AdConfig;
import com.vungle.warren.error.VungleException;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.banner.VungleBannerSizeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the adapters rest on: parsers, error mapping, size providers and load registries. */
@RunWith(RobolectricTestRunner.class)
public class MediationHelpersTest {

    /**
     * Builds server extras from key, value pairs. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> server(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Local extras hold width and height as boxed Integers, unlike the String values of server
     * extras.
     */
    private static Map<String, Object> local(int width, int height) {
        Map<String, Object> map = new HashMap<>();
        map.put("width", width);
        map.put("height", height);
        return map;
    }

    @Test
    public void parsersFallBackToCompositeIdsAndBidData() {
        Map<String, Object> none = Collections.emptyMap();
        // app_id "x" has no placement_id beside it, and the ids come out of composite_id
        // "abc/123", split on the slash into "abc" and "123".
        assertEquals(new VungleIdentifiers("abc", "123"),
                new MediationExtras(none, server("app_id", "x", "composite_id", "abc/123")).getAdIds());
        // An empty first part ("/123") gives null instead of an identifier with an empty id.
        assertNull(new MediationExtras(none, server("composite_id", "/123")).getAdIds());
        // Five parts give the first four ids; the fifth part, "e", is dropped.
        assertEquals(new MintegralIdentifiers("a", "b", "c", "d"),
                new MintegralRequestParameters(none, server("composite_id", "a/b/c/d/e")).getIdentifiers());
        // An empty second part anywhere in the composite gives null.
        assertNull(new MintegralRequestParameters(none, server("composite_id", "a//c/d")).getIdentifiers());
        // A bid_id holding the text "null" is treated as no token.
        assertNull(new PangleRequestParameters(none, server("bidding_data", "{\"bid_id\":\"null\"}")).getBiddingToken());

        // The bid_id value is itself a JSON object in a string, {"id":"7","ext_data":"x"}, which
        // the parser turns into a map.
        HashMap<String, String> auction = new MediationDataParser(none,
                server("bidding_data", "{\"bid_id\":\"{\\\"id\\\":\\\"7\\\",\\\"ext_data\\\":\\\"x\\\"}\"}")).getBiddingData();
        assertEquals("7", auction.get("id"));
        assertEquals("x", auction.get("ext_data"));
    }

    @Test
    public void networkErrorsMapToRequestErrorCodes() {
        AppLovinErrorMapper appLovin = new AppLovinErrorMapper();
        // 204 maps to NO_FILL and -1009 to NETWORK_ERROR.
        assertEquals(AdRequestError.Code.NO_FILL, appLovin.getErrorForCode(204).getCode());
        assertEquals(AdRequestError.Code.NETWORK_ERROR, appLovin.getErrorForCode(-1009).getCode());
        // Code -201 must return the very instance getCacheFailedError() gives, hence the identity
        // comparison.
        assertTrue(appLovin.getErrorForCode(-201) == AppLovinErrorMapper.getCacheFailedError());

        IronSourceErrorMapper ironSource = new IronSourceErrorMapper();
        // 509 maps to NO_FILL; code 1 falls to INTERNAL_ERROR.
        assertEquals(AdRequestError.Code.NO_FILL, ironSource.toAdRequestError(new IronSourceError(509, "none")).getCode());
        assertEquals(AdRequestError.Code.INTERNAL_ERROR, ironSource.toAdRequestError(new IronSourceError(1, "x")).getCode());

        VungleErrorFactory vungle = new VungleErrorFactory();
        // A VungleException with code 1 maps to NO_FILL; any other exception type maps to
        // INTERNAL_ERROR.
        assertEquals(AdRequestError.Code.NO_FILL, vungle.fromException(new VungleException(1)).getCode());
        assertEquals(AdRequestError.Code.INTERNAL_ERROR, vungle.fromException(new IllegalStateException("x")).getCode());

        AdRequestError pangle = new PangleErrorMapper().mapError(40010, "bad slot");
        assertEquals(AdRequestError.Code.INVALID_REQUEST, pangle.getCode());
        // The description joins the numeric code and the SDK's message in this fixed form.
        assertEquals("Pangle error code: 40010. bad slot", pangle.getDescription());
    }

    @Test
    public void bannerSizeIsTheLargestThatFitsRequestAndScreen() {
        Context context = RuntimeEnvironment.getApplication();
        VungleBannerSizeProvider sizes = new VungleBannerSizeProvider();
        // A 320x60 slot with no server size gives BANNER.
        assertEquals(AdConfig.AdSize.BANNER, sizes.getAdSize(context, new MediationExtras(local(320, 60), server())));
        // Server width and height narrow the choice: 300x50 inside the same 320x60 slot gives
        // BANNER_SHORT.
        assertEquals(AdConfig.AdSize.BANNER_SHORT, sizes.getAdSize(context,
                new MediationExtras(local(320, 60), server("width", "300", "height", "50"))));
        // A 5000x90 slot and a 320x40 slot both give null, so the caller must handle a missing
        // size.
        assertNull(sizes.getAdSize(context, new MediationExtras(local(5000, 90), server())));
        assertNull(sizes.getAdSize(context, new MediationExtras(local(320, 40), server())));
    }

    @Test
    public void ironSourceRegistryNotifiesEachLoadOnce() {
        IronSourceLoadRegistry registry = new IronSourceLoadRegistry();
        List<String> calls = new ArrayList<>();
        IronSourceLoadListener listener = new IronSourceLoadListener() {
            @Override
            public void onLoadSuccess(String instanceId) {
                calls.add("loaded " + instanceId);
            }

            @Override
            public void onLoadFailed(String instanceId, AdRequestError error) {
                calls.add("failed " + instanceId + " " + error.getCode());
            }
        };
        // Listeners are kept per instance id. The same listener object can be registered under
        // several ids.
        registry.addListener("1", listener);
        registry.addListener("2", listener);
        registry.notifySuccess("1");
        // The second success for "1" adds nothing, so each listener hears about a load once.
        registry.notifySuccess("1");
        // IronSource error 509 reaches the listener as an error whose code prints as 4.
        registry.notifyFailure("2", new IronSourceError(509, "no fill"));
        registry.addListener("3", listener);
        // A listener removed before the notification is never called, so "3" leaves no entry.
        registry.removeListener("3", listener);
        registry.notifySuccess("3");
        assertEquals(List.of("loaded 1", "failed 2 4"), calls);
    }

    @Test
    public void unityRegistryFailsOnlyTheFailedPlacement() {
        UnityAdsLoadListenerRegistry registry = new UnityAdsLoadListenerRegistry(new UnityAdsLoadConfig());
        List<String> calls = new ArrayList<>();
        UnityAdsLoadListener first = listener(calls, "first");
        UnityAdsLoadListener second = listener(calls, "second");
        registry.addListener("p1", first);
        registry.addListener("p2", second);
        // Loading "p1" notifies first. The test then registers first again under "p1" for the
        // failure that follows.
        registry.onUnityAdsAdLoaded("p1");
        registry.addListener("p1", first);
        // The failure reaches only "p1"'s listener with code 2 and "Failed to load ad"; second
        // stays registered for "p2".
        registry.onUnityAdsFailedToLoad("p1", com.unity3d.ads.UnityAds.UnityAdsLoadError.NO_FILL, null);
        registry.onUnityAdsAdLoaded("p2");
        assertEquals(List.of("first loaded", "first 2 Failed to load ad", "second loaded"), calls);
    }

    /**
     * Records each callback as the listener's name followed by the event, so the expected list
     * shows which listener was called.
     */
    private static UnityAdsLoadListener listener(List<String> calls, String name) {
        return new UnityAdsLoadListener() {
            @Override
            public void onLoaded() {
                calls.add(name + " loaded");
            }

            @Override
            public void onFailedToLoad(AdRequestError error) {
                calls.add(name + " " + error.getCode() + " " + error.getDescription());
            }
        };
    }
}
