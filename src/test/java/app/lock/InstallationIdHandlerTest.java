/*
 * Checks that InstallationIdHandler completes its task with the first installation ID it sees. An
 * entry without an ID, or an exception, returns false and leaves the task pending.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.PersistedInstallationEntry;
import com.google.firebase.installations.local.PersistedInstallationEntry.RegistrationStatus;

import org.junit.Test;

public class InstallationIdHandlerTest {
    @Test
    public void completesTaskOnceTheIdIsKnown() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        InstallationStateHandler handler = new InstallationIdHandler(source);

        assertFalse(handler.handleEntry(new PersistedInstallationEntry(null, RegistrationStatus.NOT_GENERATED)));
        assertFalse(handler.handleException(new Exception()));
        assertFalse(source.getTask().isComplete());

        // The first entry that carries an ID completes the task, whatever its registration status.
        assertTrue(handler.handleEntry(new PersistedInstallationEntry("fid-1", RegistrationStatus.UNREGISTERED)));
        // A later entry still returns true, but the task keeps the first result, fid-1.
        assertTrue(handler.handleEntry(new PersistedInstallationEntry("fid-2", RegistrationStatus.REGISTERED)));
        assertEquals("fid-1", source.getTask().getResult());
    }
}
