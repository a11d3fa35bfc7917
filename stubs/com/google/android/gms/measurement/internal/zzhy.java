// Stand-in for Play services measurement's front-end API interface (obfuscated zzhy).
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface zzhy {
    int zza(String origin);

    long zzb();

    Object zzg(int type);

    String zzh();

    String zzi();

    String zzj();

    String zzk();

    List zzm(String origin, String namePrefix);

    Map zzo(String origin, String namePrefix, boolean includeInternal);

    void zzp(String adUnitId);

    void zzq(String name, String clearEventName, Bundle clearEventParams);

    void zzr(String adUnitId);

    void zzs(String origin, String name, Bundle params);

    void zzt(String origin, String name, Bundle params, long timestamp);

    void zzu(zzgs listener);

    void zzv(Bundle conditionalUserProperty);

    void zzw(zzgr interceptor);

    void zzx(zzgs listener);
}
