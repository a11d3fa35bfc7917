// Stand-in for Play services' measurement SDK core (obfuscated zzef): keeps ids, listeners and conditional user properties in memory, sends nothing.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.measurement.internal.zzgr;
import com.google.android.gms.measurement.internal.zzgs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class zzef {
    private static final String TAG = "FA";
    private static final int MAX_USER_PROPERTIES = 25;

    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");
    private final Long sessionId = System.currentTimeMillis() / 1000L;
    private final Random random = new Random();
    private final List<zzgs> listeners = new CopyOnWriteArrayList<>();
    private final List<Bundle> conditionalUserProperties = new ArrayList<>();
    private volatile zzgr interceptor;

    /** Max user properties. */
    public int zza(String origin) {
        return MAX_USER_PROPERTIES;
    }

    /** A new event id. */
    public long zzb() {
        return random.nextLong();
    }

    /** Test flag value; no service here sets any. */
    public Object zzi(int type) {
        return null;
    }

    /** Blocking app instance id. */
    public String zzl() {
        return appInstanceId;
    }

    /** Cached app instance id. */
    public String zzm() {
        return appInstanceId;
    }

    /** Blocking session id. */
    public Long zzh() {
        return sessionId;
    }

    /** Current screen class; no screen is tracked here. */
    public String zzn() {
        return null;
    }

    /** Current screen name; no screen is tracked here. */
    public String zzo() {
        return null;
    }

    /** GMP app id; no app is configured here. */
    public String zzp() {
        return null;
    }

    /** Conditional user properties whose name starts with namePrefix. */
    public synchronized List zzq(String origin, String namePrefix) {
        List<Bundle> result = new ArrayList<>();
        for (Bundle property : conditionalUserProperties) {
            String name = property.getString("name");
            if (namePrefix == null || (name != null && name.startsWith(namePrefix))) {
                result.add(new Bundle(property));
            }
        }
        return result;
    }

    /** User properties; none are kept here. */
    public Map zzr(String origin, String namePrefix, boolean includeInternal) {
        return new HashMap<String, Object>();
    }

    /** Begin ad unit exposure. */
    public void zzv(String adUnitId) {
        Log.i(TAG, "beginAdUnitExposure " + adUnitId);
    }

    /** Clear a conditional user property by name. */
    public synchronized void zzw(String name, String clearEventName, Bundle clearEventParams) {
        for (int i = conditionalUserProperties.size() - 1; i >= 0; i--) {
            if (name != null && name.equals(conditionalUserProperties.get(i).getString("name"))) {
                conditionalUserProperties.remove(i);
            }
        }
    }

    /** End ad unit exposure. */
    public void zzx(String adUnitId) {
        Log.i(TAG, "endAdUnitExposure " + adUnitId);
    }

    /** Log an event; an interceptor, when set, takes it over. */
    public void zzz(String origin, String name, Bundle params) {
        long now = System.currentTimeMillis();
        zzgr current = interceptor;
        if (current != null) {
            current.interceptEvent(origin, name, params, now);
        } else {
            zzA(origin, name, params, now);
        }
    }

    /** Log an event past the interceptor. */
    public void zzA(String origin, String name, Bundle params, long timestamp) {
        Log.i(TAG, "logEvent " + origin + " " + name + " " + params);
        for (zzgs listener : listeners) {
            listener.onEvent(origin, name, params, timestamp);
        }
    }

    /** Register an event listener. */
    public void zzC(zzgs listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Set a conditional user property (replaces one of the same name). */
    public synchronized void zzE(Bundle conditionalUserProperty) {
        Bundle copy = new Bundle(conditionalUserProperty);
        zzw(copy.getString("name"), null, null);
        conditionalUserProperties.add(copy);
    }

    /** Set the event interceptor. */
    public void zzK(zzgr interceptor) {
        this.interceptor = interceptor;
    }

    /** Unregister an event listener. */
    public void zzP(zzgs listener) {
        listeners.remove(listener);
    }
}
