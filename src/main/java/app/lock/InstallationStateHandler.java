/*
 * Callbacks that receive installation entries and exceptions, each answering with a boolean.
 */
package app.lock;

import com.google.firebase.installations.local.PersistedInstallationEntry;

public interface InstallationStateHandler {

    boolean handleException(Exception exception);

    boolean handleEntry(PersistedInstallationEntry persistedInstallationEntry);
}
