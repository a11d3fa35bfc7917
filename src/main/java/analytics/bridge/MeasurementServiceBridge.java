/*
 * Adapts a zzef object to the zzhy interface by forwarding every call to it. Each method passes
 * its arguments through unchanged and in the same order, and returns whatever the delegate
 * returns, including null. The bridge keeps no state besides the delegate and adds no checks or
 * ordering of its own. Method names do not match across the two sides, so each interface method
 * maps to a differently named delegate method.
 */
package analytics.bridge;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.measurement.zzef;
import com.google.android.gms.measurement.internal.zzgr;
import com.google.android.gms.measurement.internal.zzgs;
import com.google.android.gms.measurement.internal.zzhy;

import java.util.List;
import java.util.Map;

public final class MeasurementServiceBridge implements zzhy {
    /**
     * Set once in the constructor; every call goes to this one delegate.
     */
    public final zzef measurementDelegate;

    public MeasurementServiceBridge(zzef delegate) {
        this.measurementDelegate = delegate;
    }

    @Override
    public final int zza(String key) {
        return this.measurementDelegate.zza(key);
    }

    @Override
    public final long zzb() {
        return this.measurementDelegate.zzb();
    }

    /**
     * Maps to the delegate's zzi, not zzg.
     */
    @Override
    @Nullable
    public final  Object zzg(int index) {
        return this.measurementDelegate.zzi(index);
    }

    /**
     * zzh through zzk map in order to the delegate's zzm, zzn, zzo and zzp.
     */
    @Override
    @Nullable
    public final String zzh() {
        return this.measurementDelegate.zzm();
    }

    @Override
    @Nullable
    public final String zzi() {
        return this.measurementDelegate.zzn();
    }

    @Override
    @Nullable
    public final String zzj() {
        return this.measurementDelegate.zzo();
    }

    @Override
    @Nullable
    public final String zzk() {
        return this.measurementDelegate.zzp();
    }

    @Override
    public final List zzm(@Nullable String origin, @Nullable String name) {
        return this.measurementDelegate.zzq(origin, name);
    }

    @Override
    public final Map zzo(@Nullable String origin, @Nullable String name, boolean flag) {
        return this.measurementDelegate.zzr(origin, name, flag);
    }

    @Override
    public final void zzp(String name) {
        this.measurementDelegate.zzv(name);
    }

    @Override
    public final void zzq(String name, @Nullable String origin, @Nullable Bundle params) {
        this.measurementDelegate.zzw(name, origin, params);
    }

    @Override
    public final void zzr(String name) {
        this.measurementDelegate.zzx(name);
    }

    @Override
    public final void zzs(String origin, String name, Bundle params) {
        this.measurementDelegate.zzz(origin, name, params);
    }

    @Override
    public final void zzt(String origin, String name, Bundle params, long timestamp) {
        this.measurementDelegate.zzA(origin, name, params, timestamp);
    }

    /**
     * zzu and zzx both take a zzgs callback but reach different delegate methods, zzC and zzP, so
     * swapping them changes which delegate call gets the callback.
     */
    @Override
    public final void zzu(zzgs callback) {
        this.measurementDelegate.zzC(callback);
    }

    @Override
    public final void zzv(Bundle bundle) {
        this.measurementDelegate.zzE(bundle);
    }

    @Override
    public final void zzw(zzgr handler) {
        this.measurementDelegate.zzK(handler);
    }

    @Override
    public final void zzx(zzgs callback) {
        this.measurementDelegate.zzP(callback);
    }

}
