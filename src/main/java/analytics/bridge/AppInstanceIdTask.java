/*
 * A Callable whose call() passes the stored FirebaseAnalytics to FirebaseAnalytics.a and returns
 * zzl() from the result, which may be null.
 */
package analytics.bridge;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Callable;

public final class AppInstanceIdTask implements Callable{
    public final FirebaseAnalytics analytics;

    public AppInstanceIdTask(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    @Nullable
    public final Object call() throws Exception {
        return FirebaseAnalytics.a(this.analytics).zzl();
    }
}
