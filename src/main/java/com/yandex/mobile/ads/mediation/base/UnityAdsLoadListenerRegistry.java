/*
 * Fans Unity Ads load callbacks out to the adapter's load listeners, grouped by placement id. The
 * first loaded or failed callback for a placement notifies every still-reachable listener in its
 * group and drops the group, so each registration gets at most one result; failPendingLoads ends
 * all waiting groups with a no-fill error. Listeners are held weakly, so a listener that nothing
 * else references may be collected and never called.
 */
package com.yandex.mobile.ads.mediation.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.yandex.mobile.ads.common.AdRequestError;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UnityAdsLoadListenerRegistry implements IUnityAdsLoadListener {

    /**
     * Static, so every registry instance serializes on one lock even though each owns its own map.
     */
    private static final Object listenersLock = new Object();

    @NonNull
    private final UnityAdsLoadConfig config;

    @NonNull
    private final Map<String, Set<WeakReference<UnityAdsLoadListener>>> listenersByPlacement;

    public UnityAdsLoadListenerRegistry(@NonNull final UnityAdsLoadConfig config) {
        this.config = config;
        this.listenersByPlacement = new HashMap<>();
    }

    public void addListener(@NonNull final String placementId,
                            @NonNull final UnityAdsLoadListener listener) {
        synchronized (listenersLock) {
            Set<WeakReference<UnityAdsLoadListener>> waitListeners = listenersByPlacement.get(placementId);
            if (waitListeners == null) {
                waitListeners = Collections.synchronizedSet(new HashSet<>());
                listenersByPlacement.put(placementId, waitListeners);
            }
            // WeakReference keeps identity equality, so adding the same listener twice stores two
            // entries and notifies it twice.
            waitListeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(@NonNull final String placementId,
                               @NonNull final UnityAdsLoadListener removedListener) {
        synchronized (listenersLock) {
            Set<WeakReference<UnityAdsLoadListener>> waitListeners = listenersByPlacement.get(placementId);
            if (waitListeners != null) {
                Iterator<WeakReference<UnityAdsLoadListener>> iterator =
                        waitListeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference<UnityAdsLoadListener> propagatingListenerRef =
                            iterator.next();
                    UnityAdsLoadListener propagatingListener = propagatingListenerRef.get();
                    // Collected references are pruned as well, and matching uses equals, so every
                    // entry for the removed listener goes, duplicates included.
                    if (propagatingListener == null ||
                            propagatingListener.equals(removedListener)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public void onUnityAdsAdLoaded(@Nullable final String placementId) {
        Set<WeakReference<UnityAdsLoadListener>> waitListeners;
        synchronized (listenersLock) {
            // The group is copied and removed under the lock, and its listeners are called after
            // the lock is released, so a registration made from inside onLoaded lands in a fresh
            // entry.
            waitListeners = listenersByPlacement.get(placementId);
            if (waitListeners != null) {
                waitListeners = new HashSet<>(waitListeners);
                listenersByPlacement.remove(placementId);
            }
        }

        if (waitListeners != null) {
            for (final WeakReference<UnityAdsLoadListener> propagatingListenerRef :
                    waitListeners) {
                UnityAdsLoadListener listener = propagatingListenerRef.get();
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        }
    }

    @Override
    public void onUnityAdsFailedToLoad(@Nullable final String placementId,
                                       @NonNull final UnityAds.UnityAdsLoadError error,
                                       @Nullable final String message) {
        synchronized (listenersLock) {
            // A failure removes the entry of its placement, then fails the listeners waiting on it.
            final Set<WeakReference<UnityAdsLoadListener>> waitListeners = listenersByPlacement.remove(placementId);
            if (waitListeners != null) {
                // A null or empty SDK message becomes "Failed to load ad"; the SDK error enum is
                // not used, so every failure here maps to INVALID_REQUEST.
                final String label = TextUtils.isEmpty(message) ?
                        "Failed to load ad" : message;
                // Unlike the loaded path, listeners are called while listenersLock is held, so
                // other threads touching the registry wait for them.
                notifyFailure(waitListeners, new AdRequestError(
                        AdRequestError.Code.INVALID_REQUEST, label
                ));
            }
        }
    }

    /**
     * Fails each waiting placement with NO_FILL and a message naming its id, e.g. "Placement with
     * placement id p1 is not ready", then empties the map so later SDK results for those
     * placements reach no one.
     */
    public void failPendingLoads() {
        synchronized (listenersLock) {
            Iterator<Map.Entry<String, Set<WeakReference<UnityAdsLoadListener>>>> iterator =
                    listenersByPlacement.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Set<WeakReference<UnityAdsLoadListener>>> propagationEntry =
                        iterator.next();
                Set<WeakReference<UnityAdsLoadListener>> propagationListeners =
                        propagationEntry.getValue();
                if (propagationListeners != null) {
                    notifyFailure(propagationListeners, new AdRequestError(
                            AdRequestError.Code.NO_FILL, String.format(
                            "Placement with placement id %s is not ready", propagationEntry.getKey())));
                }
            }
            listenersByPlacement.clear();
        }
    }

    private void notifyFailure(@NonNull final Set<WeakReference<UnityAdsLoadListener>> listeners,
                               @NonNull final AdRequestError error) {
        // Every caller holds listenersLock; the loop walks a snapshot of the set and skips
        // references whose listener was collected.
        for (final WeakReference<UnityAdsLoadListener> propagatingListenerRef :
                new HashSet<>(listeners)) {
            UnityAdsLoadListener listener = propagatingListenerRef.get();
            if (listener != null) {
                listener.onFailedToLoad(error);
            }
        }
    }

}
