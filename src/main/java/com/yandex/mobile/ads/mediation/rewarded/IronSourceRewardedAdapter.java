/*
 * Loads and shows ironSource demand-only rewarded videos through IronSourceRewardedManager.
 * loadRewardedAd needs parsed credentials and an Activity context, and reports failure to the
 * listener at once if either is missing. On success it records the instance id, creates an
 * IronSourceRewardedAdListener for it, and has the manager load with the app key. Show and
 * invalidate go back through the manager with the same instance id and listener. isLoaded asks the
 * ironSource SDK directly whether that instance has a video available.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.IronSource;
import com.yandex.mobile.ads.mediation.base.IronSourceAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.IronSourceCredentials;
import com.yandex.mobile.ads.mediation.base.IronSourceErrorFactory;
import com.yandex.mobile.ads.mediation.base.IronSourceParamsParser;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;

import java.util.Map;

/**
 * Mediates ironSource demand-only rewarded videos for one app key and instance id.
 */
public class IronSourceRewardedAdapter extends MediatedRewardedAdapter {

    @NonNull
    private final IronSourceErrorFactory errorFactory = new IronSourceErrorFactory();
    @NonNull
    private final IronSourceRewardedManager manager = IronSourceRewardedManager.getInstance();
    @Nullable
    private String instanceId;
    /**
     * Held here because the load registry keeps only a weak reference to it.
     */
    @Nullable
    private IronSourceRewardedAdListener adListener;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return IronSourceAdapterInfoProvider.INSTANCE.getAdapterInfo();
    }

    @Override
    public void loadRewardedAd(@NonNull final Context context,
                               @NonNull final MediatedRewardedAdapterListener listener,
                               @NonNull final Map<String, Object> localExtras,
                               @NonNull final Map<String, String> serverExtras) {
        final IronSourceParamsParser paramsParser = new IronSourceParamsParser(localExtras, serverExtras);
        final IronSourceCredentials credentials = paramsParser.getCredentials();
        // Credentials are checked before the context, so a request with both problems reports the
        // parameter error.
        if (credentials == null) {
            listener.onRewardedAdFailedToLoad(errorFactory.createErrorWithMessage("Invalid ad request parameters"));
        } else if (!(context instanceof Activity)) {
            listener.onRewardedAdFailedToLoad(errorFactory.createErrorWithMessage(
                    "IronSource SDK requires an Activity context to initialize"));
        } else {
            // Set only on the success path, so isLoaded and showRewardedAd stay inert until a load
            // has passed validation.
            instanceId = credentials.getInstanceId();
            adListener = new IronSourceRewardedAdListener(instanceId, listener);
            manager.loadAd((Activity) context, credentials.getAppKey(), instanceId, adListener, paramsParser);
        }
    }

    @Override
    public boolean isLoaded() {
        // A null instance id means no load got past validation; the check keeps null out of the
        // SDK call.
        return instanceId != null && IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
    }

    @Override
    public void showRewardedAd() {
        if (instanceId != null && adListener != null) {
            manager.showAd(instanceId, adListener);
        }
    }

    @Override
    public void onInvalidate() {
        // Unregisters with the instance id and listener used for loading. Only the listener is
        // cleared, which turns showRewardedAd into a no-op; instanceId stays set, so isLoaded
        // keeps querying the SDK.
        manager.unregister(instanceId, adListener);
        adListener = null;
    }
}
