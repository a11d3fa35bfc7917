/*
 * Robolectric tests of MeasurementServiceBridge, built over the app's analytics instance, and of
 * the ID tasks run on an AnalyticsExecutor. The first test checks, through the bridge's
 * short-named members, that a registered listener hears events only until it is removed. It also
 * checks that a conditional property named plan is found with the lookup string pl and is gone
 * after zzq. The second test checks that both ID tasks complete on the executor.
 */
package analytics.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzgs;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasurementServiceBridgeTest {
    private final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
    private final MeasurementServiceBridge bridge = new MeasurementServiceBridge(FirebaseAnalytics.a(analytics));

    @Test
    public void forwardsEventsListenersAndConditionalProperties() {
        List<String> seen = new ArrayList<>();
        // Each event is recorded as name@timestamp, so the expected list pins both which events
        // arrived and their timestamps.
        zzgs listener = (origin, name, params, timestamp) -> seen.add(name + "@" + timestamp);
        bridge.zzu(listener);
        bridge.zzt("app", "level_up", new Bundle(), 1234L);
        bridge.zzx(listener);
        // Sent after zzx, so this event is expected not to reach the listener.
        bridge.zzt("app", "ignored", new Bundle(), 1L);
        assertEquals(List.of("level_up@1234"), seen);

        Bundle property = new Bundle();
        property.putString("name", "plan");
        bridge.zzv(property);
        assertEquals(1, bridge.zzm(null, "pl").size());
        bridge.zzq("plan", null, null);
        assertTrue(bridge.zzm(null, "pl").isEmpty());
        assertEquals(25, bridge.zza("app"));
    }

    @Test
    public void idTasksRunOnTheAnalyticsExecutor() throws Exception {
        // Five core and five maximum threads, a one-second keep-alive and a queue bounded at 100
        // tasks; each get() below blocks until its task is done.
        ExecutorService executor = new AnalyticsExecutor(analytics, 5, 5, 1L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));
        Object appInstanceId = executor.submit(new AppInstanceIdTask(analytics)).get();
        Object sessionId = executor.submit(new SessionIdTask(analytics)).get();
        executor.shutdown();

        // The task's app instance ID is expected to equal what the bridge's zzh returns.
        assertEquals(bridge.zzh(), appInstanceId);
        assertNotNull(appInstanceId);
        assertTrue(sessionId instanceof Long);
    }
}
