/*
 * Completes a task with the Firebase installation ID once a persisted entry reaches a settled
 * state.
 */
package app.lock;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.PersistedInstallationEntry;

public class InstallationIdHandler implements InstallationStateHandler {
    public final TaskCompletionSource<String> taskSource;

    public InstallationIdHandler(TaskCompletionSource<String> taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public boolean handleEntry(PersistedInstallationEntry entry) {
        // Unregistered, registered and errored entries all carry an ID; any other state returns
        // false and leaves the task pending. trySetResult ignores the value if the task is already
        // complete.
        if (entry.isUnregistered() || entry.isRegistered() || entry.isErrored()) {
            taskSource.trySetResult(entry.getFirebaseInstallationId());
            return true;
        }
        return false;
    }

    @Override
    public boolean handleException(Exception exception) {
        return false;
    }
}
