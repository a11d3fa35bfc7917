// Stand-in for androidx.work.Constraints: the network a work request needs before it runs.
package androidx.work;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Constraints {
    /**
     * Keeps only the required network type, unlike WorkManager's Constraints, which can also
     * require charging, battery, storage or idle state.
     */
    private final NetworkType mRequiredNetworkType;

    private Constraints(NetworkType requiredNetworkType) {
        mRequiredNetworkType = requiredNetworkType;
    }

    public NetworkType getRequiredNetworkType() {
        return mRequiredNetworkType;
    }

    @SuppressWarnings("deprecation")
    boolean areMet(Context context) {
        if (mRequiredNetworkType == NetworkType.NOT_REQUIRED) return true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return false;
        return mRequiredNetworkType != NetworkType.UNMETERED || !cm.isActiveNetworkMetered();
    }

    public static final class Builder {
        private NetworkType mRequiredNetworkType = NetworkType.NOT_REQUIRED;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            mRequiredNetworkType = networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(mRequiredNetworkType);
        }
    }
}
