// Stand-in for Play services measurement's event listener interface (obfuscated zzgs): told of each logged event.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public interface zzgs {
    void onEvent(String origin, String name, Bundle params, long timestampMillis);
}
