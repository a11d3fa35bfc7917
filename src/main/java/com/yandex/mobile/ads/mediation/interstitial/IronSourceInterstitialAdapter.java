/*
 * Mediates ironSource demand-only interstitials through an IronSourceInterstitialManager.
 * loadInterstitial checks the credentials and the Activity context, records the instance id, and
 * wraps the host listener in an IronSourceInstanceListener for that instance before asking the
 * manager to load. isLoaded asks IronSource directly whether that instance is ready.
 * showInterstitial goes through the manager with the same listener. onInvalidate passes the id and
 * listener to the manager's setLoadListener, then drops the adapter's own listener reference.
 */
package com.yandex.mobile.ads.mediation.interstitial;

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
 * Mediates ironSource demand-only interstitials for one app key and instance id.
 */
public class IronSourceInterstitialAdapter extends MediatedInterstitialAdapter {

    @NonNull
    private final IronSourceErrorFactory errorFactory = new IronSourceErrorFactory();
    /**
     * Obtained once per adapter. Loading, showing and invalidation all go through it.
     */
    @NonNull
    private final IronSourceInterstitialManager manager = IronSourceInterstitialManager.getInstance();
    @Nullable
    private String instanceId;
    /**
     * Held here because the load registry keeps only a weak reference to it.
     */
    @Nullable
    private IronSourceInstanceListener instanceListener;

    @NonNull
    @Override
    public MediatedAdapterInfo getAdapterInfo() {
        return IronSourceAdapterInfoProvider.INSTANCE.getAdapterInfo();
    }

    @Override
    public void loadInterstitial(@NonNull final Context context,
                                 @NonNull final MediatedInterstitialAdapterListener listener,
                                 @NonNull final Map<String, Object> localExtras,
                                 @NonNull final Map<String, String> serverExtras) {
        final IronSourceParamsParser paramsParser = new IronSourceParamsParser(localExtras, serverExtras);
        final IronSourceCredentials credentials = paramsParser.getCredentials();
        // Credentials are checked before the context, so missing credentials report the parameter
        // error even without an Activity.
        if (credentials == null) {
            listener.onInterstitialFailedToLoad(errorFactory.createErrorWithMessage("Invalid ad request parameters"));
        } else if (!(context instanceof Activity)) {
            listener.onInterstitialFailedToLoad(errorFactory.createErrorWithMessage(
                    "IronSource SDK requires an Activity context to initialize"));
        } else {
            instanceId = credentials.getInstanceId();
            // Binds the listener to this instance id, wrapping the host listener.
            instanceListener = new IronSourceInstanceListener(instanceId, listener);
            manager.loadAd((Activity) context, credentials.getAppKey(), instanceId, instanceListener, paramsParser);
        }
    }

    @Override
    public boolean isLoaded() {
        // Asks the IronSource SDK directly rather than the manager. Returns false before any load
        // has stored an instance id.
        return instanceId != null && IronSource.isISDemandOnlyInterstitialReady(instanceId);
    }

    @Override
    public void showInterstitial() {
        // Both values are set by a load. onInvalidate clears the listener, after which this method
        // does nothing.
        if (instanceId != null && instanceListener != null) {
            manager.showAd(instanceId, instanceListener);
        }
    }

    @Override
    public void onInvalidate() {
        // Passes the id and listener to the manager before the adapter drops its own reference.
        // Both are null when no load has stored them.
        manager.setLoadListener(instanceId, instanceListener);
        instanceListener = null;
    }
}
