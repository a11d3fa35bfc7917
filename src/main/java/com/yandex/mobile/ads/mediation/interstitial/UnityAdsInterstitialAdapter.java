/*
 * Bridges interstitial calls to Unity Ads by placement. loadInterstitial validates the game and
 * placement ids and the Activity context. It then starts the load through UnityAdsLoader and keeps
 * the returned UnityAdsLoadManager so the callback can be unregistered later. Readiness is a local
 * flag that the load callback sets and each show clears, so one load allows at most one show. Show
 * events go to a UnityInterstitialShowListener built on the host listener kept from load.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.UnityAdsLoader;
import com.yandex.mobile.ads.mediation.base.UnityAdsAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.UnityAdsLoadManager;
import com.yandex.mobile.ads.mediation.base.UnityAdsPlacementShowListener;
import com.yandex.mobile.ads.mediation.base.UnityAdsIdentifiers;
import com.yandex.mobile.ads.mediation.base.UnityAdsExtrasHelper;

import java.util.Map;

/**
 * Mediates Unity Ads interstitials: initializes the SDK once through UnityAdsLoadManager, loads
 * the placement and shows it on the Activity it was loaded with.
 */
public class UnityAdsInterstitialAdapter extends MediatedInterstitialAdapter {

    @Nullable
    private Activity activity;
    @Nullable
    private String placementId;
    /**
     * Returned by UnityAdsLoader.load; onInvalidate uses it to detach loadCallback.
     */
    @Nullable
    private UnityAdsLoadManager manager;
    /**
     * Held here because UnityAdsLoadListenerRegistry keeps only a weak reference to it.
     */
    @Nullable
    private UnityInterstitialLoadCallback loadCallback;
    /**
     * Kept from load because showInterstitial builds its show listener on it.
     */
    @Nullable
    private MediatedInterstitialAdapterListener listener;
    /**
     * True from the load callback until the next show; it starts false.
     */
    private boolean loaded;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return new UnityAdsAdapterInfoProvider().getAdapterInfo();
    }

    @Override
    public void loadInterstitial(@NonNull final Context context,
                                 @NonNull final MediatedInterstitialAdapterListener listener,
                                 @NonNull final Map<String, Object> localExtras,
                                 @NonNull final Map<String, String> serverExtras) {
        final UnityAdsExtrasHelper extras = new UnityAdsExtrasHelper(localExtras, serverExtras);
        final UnityAdsIdentifiers ids = extras.getIdentifiers();
        final String gameId = ids.getGameId();
        // The ids are checked before the context, so a non-Activity context with missing ids
        // reports the parameter error.
        if (gameId == null || ids.getPlacementId() == null) {
            listener.onInterstitialFailedToLoad(new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Invalid ad request parameters"));
        } else if (!(context instanceof Activity)) {
            listener.onInterstitialFailedToLoad(new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Unity Ads SDK requires an Activity context to initialize"));
        } else {
            this.activity = (Activity) context;
            this.listener = listener;
            placementId = ids.getPlacementId();
            // The flag is set before delegating to super, so isLoaded is already true when the
            // host is notified.
            loadCallback = new UnityInterstitialLoadCallback(listener) {
                @Override
                public void onLoaded() {
                    loaded = true;
                    super.onLoaded();
                }
            };
            manager = new UnityAdsLoader().load(activity, gameId, placementId, extras, loadCallback);
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void showInterstitial() {
        if (loaded && activity != null && placementId != null && listener != null) {
            // Cleared before showing, so a second call can't show the same load again.
            loaded = false;
            new UnityAdsPlacementShowListener(placementId, new UnityInterstitialShowListener(listener)).show(activity);
        }
    }

    @Override
    public void onInvalidate() {
        if (manager != null) {
            // manager is set only in the branch that also sets placementId, so placementId is
            // present whenever this call runs.
            manager.removeLoadListener(placementId, loadCallback);
        }
        loadCallback = null;
        activity = null;
    }
}
