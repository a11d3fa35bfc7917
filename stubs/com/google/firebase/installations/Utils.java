// Stand-in for Firebase Installations' Utils: the random sync-prevention delay and the wall clock.
package com.google.firebase.installations;

public final class Utils {
    private static Utils instance;

    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /** A random delay of 0 to 999 ms. */
    public long getRandomDelayForSyncPrevention() {
        return (long) (Math.random() * 1000);
    }

    public long currentTimeInMillis() {
        return System.currentTimeMillis();
    }
}
