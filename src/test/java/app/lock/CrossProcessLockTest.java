/*
 * Checks that CrossProcessLock.acquire hands out a lock on the named file only while no one holds
 * it. A second acquire returns null, and once release has closed the channel the lock can be taken
 * again.
 */
package app.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrossProcessLockTest {
    @Test
    public void lockIsExclusiveUntilReleased() {
        Context context = RuntimeEnvironment.getApplication();
        CrossProcessLock lock = CrossProcessLock.acquire(context, "generatefid.lock");
        assertNotNull(lock);
        assertTrue(lock.lock.isValid());
        assertNull(CrossProcessLock.acquire(context, "generatefid.lock"));

        lock.release();
        assertFalse(lock.channel.isOpen());
        CrossProcessLock again = CrossProcessLock.acquire(context, "generatefid.lock");
        assertNotNull(again);
        // Released so the file lock does not outlive the test.
        again.release();
    }
}
