/*
 * Fans IronSource load results out to the listeners registered under an instance ID, holding them
 * through weak references so that registration does not keep a listener alive. addListener must
 * come before the result for a key: a notification reaches the current listeners and then drops
 * the whole key, so later results for it reach no one until listeners are added again.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.logger.IronSourceError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IronSourceLoadRegistry {

    /**
     * Static, so one lock is shared by every registry instance, while each instance keeps its own
     * map.
     */
    private static final Object listenersLock = new Object();
    @NonNull
    private final Map<String, Set<WeakReference<IronSourceLoadListener>>> listenersByKey = new HashMap<>();
    @NonNull
    private final IronSourceErrorFactory errorMapper = new IronSourceErrorFactory();

    public void addListener(@NonNull String key, @NonNull IronSourceLoadListener listener) {
        synchronized (listenersLock) {
            Set<WeakReference<IronSourceLoadListener>> listeners = listenersByKey.get(key);
            if (listeners == null) {
                listeners = Collections.synchronizedSet(new HashSet<>());
                listenersByKey.put(key, listeners);
            }
            // WeakReference uses identity equality, so adding the same listener twice stores two
            // entries and it is notified twice.
            listeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(@NonNull String key, @NonNull IronSourceLoadListener listener) {
        synchronized (listenersLock) {
            Set<WeakReference<IronSourceLoadListener>> listeners = listenersByKey.get(key);
            if (listeners != null) {
                Iterator<WeakReference<IronSourceLoadListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference<IronSourceLoadListener> next = iterator.next();
                    IronSourceLoadListener registeredListener = next.get();
                    // Removes every reference to an equal listener, covering duplicates, and
                    // prunes references whose listener has been collected.
                    if (registeredListener == null || registeredListener.equals(listener)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public void notifySuccess(@NonNull String key) {
        synchronized (listenersLock) {
            Set<WeakReference<IronSourceLoadListener>> listeners = listenersByKey.get(key);
            if (listeners != null) {
                // Iterates over a copy, and the lock is reentrant, so a listener that calls
                // removeListener or addListener from its callback does not break iteration.
                ArrayList<WeakReference<IronSourceLoadListener>> activeListeners = new ArrayList<>(listeners);
                for (WeakReference<IronSourceLoadListener> listener : activeListeners) {
                    IronSourceLoadListener registeredListener = listener.get();
                    if (registeredListener != null) {
                        registeredListener.onLoadSuccess(key);
                    }
                }
                // Dropping the key after delivery means each registration receives at most one
                // result.
                listenersByKey.remove(key);
            }
        }
    }

    public void notifyFailure(@NonNull String key, @NonNull IronSourceError error) {
        synchronized (listenersLock) {
            Set<WeakReference<IronSourceLoadListener>> listeners = listenersByKey.get(key);
            if (listeners != null) {
                ArrayList<WeakReference<IronSourceLoadListener>> activeListeners = new ArrayList<>(listeners);
                for (WeakReference<IronSourceLoadListener> listener : activeListeners) {
                    IronSourceLoadListener registeredListener = listener.get();
                    if (registeredListener != null) {
                        // The error is mapped again for each listener, so each receives its own
                        // AdRequestError instance.
                        registeredListener.onLoadFailed(key, errorMapper.mapError(error));
                    }
                }
                listenersByKey.remove(key);
            }
        }
    }
}
