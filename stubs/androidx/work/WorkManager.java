// Stand-in for androidx.work.WorkManager: runs unique periodic work in this process on a background thread, while its constraints are met.
package androidx.work;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WorkManager {
    private static WorkManager sInstance;

    private final Context mContext;
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WorkManager");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, ScheduledFuture<?>> mUniqueWork = new HashMap<>();

    private WorkManager(Context context) {
        mContext = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (sInstance == null) sInstance = new WorkManager(context.getApplicationContext());
        return sInstance;
    }

    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy,
                                                       PeriodicWorkRequest request) {
        ScheduledFuture<?> existing = mUniqueWork.get(uniqueWorkName);
        if (existing != null && !existing.isDone()) {
            if (policy == ExistingPeriodicWorkPolicy.KEEP) return;
            existing.cancel(false);
        }
        mUniqueWork.put(uniqueWorkName, mExecutor.scheduleAtFixedRate(() -> run(request),
                request.mInitialDelayMillis, request.mIntervalMillis, TimeUnit.MILLISECONDS));
    }

    public synchronized void cancelUniqueWork(String uniqueWorkName) {
        ScheduledFuture<?> existing = mUniqueWork.remove(uniqueWorkName);
        if (existing != null) existing.cancel(false);
    }

    private void run(PeriodicWorkRequest request) {
        // An unmet constraint drops the run until the next period, and the worker's result is
        // ignored, whereas WorkManager persists work across process restarts, waits for
        // constraints and backs off on retry.
        if (!request.mConstraints.areMet(mContext)) return;
        try {
            ListenableWorker worker = request.mWorkerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(mContext, new WorkerParameters(UUID.randomUUID()));
            worker.runWork();
        } catch (Exception e) {
            Log.e("WorkManager", "Work " + request.mWorkerClass.getName() + " failed", e);
        }
    }
}
