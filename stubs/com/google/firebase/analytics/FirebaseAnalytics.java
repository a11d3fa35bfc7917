// Stand-in for com.google.firebase.analytics.FirebaseAnalytics: one instance per process around the in-memory measurement core; logs events and user properties, sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.internal.measurement.zzef;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final zzef zzb;

    private FirebaseAnalytics(zzef core) {
        this.zzb = core;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(new zzef());
        }
        return instance;
    }

    /** The measurement core this instance wraps. */
    public static zzef a(FirebaseAnalytics analytics) {
        return analytics.zzb;
    }

    public void logEvent(String name, Bundle params) {
        zzb.zzz("app", name, params);
    }

    public void setUserProperty(String name, String value) {
        // Only logged in this stub; Firebase attaches user properties to later events.
        Log.i("FirebaseAnalytics", "User property " + name + " = " + value);
    }
}
