/*
 * Loads Unity Ads rewarded placements and shows them. loadRewardedAd requires a game id, a
 * placement id and an Activity context. It stores the Activity, listener and placement id, then
 * starts a load through UnityAdsLoader with a callback that sets the loaded flag before passing
 * the event on. The UnityAdsLoadManager returned by that call is kept for onInvalidate. The loaded
 * flag alone answers isLoaded and gates showRewardedAd, which clears it before showing, so one
 * load allows one show.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.UnityAdsLoader;
import com.yandex.mobile.ads.mediation.base.UnityAdsPlacementShowListener;
import com.yandex.mobile.ads.mediation.base.UnityAdsIdentifiers;
import com.yandex.mobile.ads.mediation.base.UnityAdsExtrasHelper;

import java.util.Map;

/**
 * Mediates Unity Ads rewarded ads: initializes the SDK once through base.UnityAdsLoadManager,
 * loads the placement and shows it on the Activity it was loaded with.
 */
public class UnityAdsRewardedAdapter extends MediatedRewardedAdapter {

    @Nullable
    private Activity activity;
    @Nullable
    private String placementId;
    @Nullable
    private com.yandex.mobile.ads.mediation.base.UnityAdsLoadManager manager;
    /**
     * Held here because UnityAdsLoadListenerRegistry keeps only a weak reference to it.
     */
    @Nullable
    private UnityRewardedLoadCallback loadCallback;
    @Nullable
    private MediatedRewardedAdapterListener listener;
    /**
     * Set only by the load callback and cleared when a show starts; onInvalidate does not reset
     * it.
     */
    private boolean loaded;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return new com.yandex.mobile.ads.mediation.base.UnityAdsAdapterInfoProvider().getAdapterInfo();
    }

    @Override
    public void loadRewardedAd(@NonNull final Context context,
                               @NonNull final MediatedRewardedAdapterListener listener,
                               @NonNull final Map<String, Object> localExtras,
                               @NonNull final Map<String, String> serverExtras) {
        final UnityAdsExtrasHelper extras = new UnityAdsExtrasHelper(localExtras, serverExtras);
        final UnityAdsIdentifiers ids = extras.getIdentifiers();
        final String gameId = ids.getGameId();
        // Parameters are checked before the context, so missing ids are reported ahead of a
        // non-Activity context.
        if (gameId == null || ids.getPlacementId() == null) {
            listener.onRewardedAdFailedToLoad(new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Invalid ad request parameters"));
        } else if (!(context instanceof Activity)) {
            listener.onRewardedAdFailedToLoad(new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Unity Ads SDK requires an Activity context to initialize"));
        } else {
            this.activity = (Activity) context;
            this.listener = listener;
            placementId = ids.getPlacementId();
            // The anonymous subclass sets the flag first, so isLoaded is already true when the
            // base callback forwards the load event.
            loadCallback = new UnityRewardedLoadCallback(listener) {
                @Override
                public void onLoaded() {
                    loaded = true;
                    super.onLoaded();
                }
            };
            // manager stays null when validation fails, and onInvalidate checks for that.
            manager = new UnityAdsLoader().load(activity, gameId, placementId, extras, loadCallback);
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void showRewardedAd() {
        if (loaded && activity != null && placementId != null && listener != null) {
            // Cleared before showing, so a repeated show call for the same load does nothing and
            // isLoaded turns false.
            loaded = false;
            new UnityAdsPlacementShowListener(placementId, new UnityRewardedShowListener(listener)).show(activity);
        }
    }

    @Override
    public void onInvalidate() {
        if (manager != null) {
            // Removes the load callback under this placement id; placementId and listener
            // themselves are not cleared here.
            manager.removeLoadListener(placementId, loadCallback);
        }
        loadCallback = null;
        activity = null;
    }
}
