/*
 * Walks one BackoffPolicy through a sequence. A 503 counts one failure, a 400 blocks requests for
 * close to NO_RETRY_DELAY_MILLIS, forty failures cap nextDelay(429) at MAX_RETRY_DELAY_MILLIS, and
 * a 404 allows requests again.
 */
package s2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BackoffPolicyTest {
    @Test
    public void failuresBackOffAndSuccessAllowsRequestsAgain() {
        BackoffPolicy policy = new BackoffPolicy();
        assertTrue(policy.isRequestAllowed());

        long before = System.currentTimeMillis();
        policy.onResponse(503);
        long delay = policy.nextAllowedTime - before;
        assertEquals(1, policy.failureCount);
        // The upper bound adds the time elapsed since before, because the policy read its clock
        // later than the test did.
        assertTrue("delay " + delay, delay >= 2 && delay <= 1001 + (System.currentTimeMillis() - before));

        policy.onResponse(400);
        assertFalse(policy.isRequestAllowed());
        assertTrue(policy.nextAllowedTime - System.currentTimeMillis() > BackoffPolicy.NO_RETRY_DELAY_MILLIS - 60_000);

        policy.failureCount = 40;
        assertEquals(BackoffPolicy.MAX_RETRY_DELAY_MILLIS, policy.nextDelay(429));

        policy.onResponse(404);
        assertTrue(policy.isRequestAllowed());
    }
}
