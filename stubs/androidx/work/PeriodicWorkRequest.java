// Stand-in for androidx.work.PeriodicWorkRequest: a worker class to run every interval, under constraints, after an initial delay.
package androidx.work;

import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {
    public static final long MIN_PERIODIC_INTERVAL_MILLIS = 15 * 60 * 1000L;

    final Class<? extends ListenableWorker> mWorkerClass;
    final long mIntervalMillis;
    final long mInitialDelayMillis;
    final Constraints mConstraints;

    private PeriodicWorkRequest(Builder b) {
        mWorkerClass = b.mWorkerClass;
        mIntervalMillis = b.mIntervalMillis;
        mInitialDelayMillis = b.mInitialDelayMillis;
        mConstraints = b.mConstraints;
    }

    public static final class Builder {
        private final Class<? extends ListenableWorker> mWorkerClass;
        private final long mIntervalMillis;
        private long mInitialDelayMillis;
        private Constraints mConstraints = new Constraints.Builder().build();

        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit,
                       long flexInterval, TimeUnit flexIntervalTimeUnit) {
            mWorkerClass = workerClass;
            // The flex interval and its unit are ignored here, while WorkManager uses them to let
            // each run happen within the last flex window of the period.
            mIntervalMillis = Math.max(MIN_PERIODIC_INTERVAL_MILLIS, repeatIntervalTimeUnit.toMillis(repeatInterval));
        }

        public Builder setConstraints(Constraints constraints) {
            mConstraints = constraints;
            return this;
        }

        public Builder setInitialDelay(long duration, TimeUnit timeUnit) {
            mInitialDelayMillis = timeUnit.toMillis(duration);
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
