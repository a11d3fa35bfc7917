// Stand-in for Play services measurement's event interceptor interface (obfuscated zzgr): takes over logged events.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public interface zzgr {
    void interceptEvent(String origin, String name, Bundle params, long timestampMillis);
}
