// Stand-in for androidx.work.ExistingPeriodicWorkPolicy: what enqueueing does when unique work of the name exists.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    REPLACE,
    KEEP
}
