// Stand-in for Firebase Analytics' entry class: one instance per process around the in-memory measurement core.
package com.google.firebase.analytics;

import android.content.Context;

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
}
