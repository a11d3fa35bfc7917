// Stand-in for Firebase Installations' persisted entry: an installation id and its registration status.
package com.google.firebase.installations.local;

public final class PersistedInstallationEntry {
    public enum RegistrationStatus { NOT_GENERATED, UNREGISTERED, REGISTERED, REGISTER_ERROR }

    /**
     * Only the id and status are kept; the real entry also holds refresh and auth tokens.
     */
    private final String firebaseInstallationId;
    private final RegistrationStatus registrationStatus;

    public PersistedInstallationEntry(String firebaseInstallationId, RegistrationStatus registrationStatus) {
        this.firebaseInstallationId = firebaseInstallationId;
        this.registrationStatus = registrationStatus;
    }

    public String getFirebaseInstallationId() {
        return firebaseInstallationId;
    }

    public boolean isUnregistered() {
        return registrationStatus == RegistrationStatus.UNREGISTERED;
    }

    public boolean isRegistered() {
        return registrationStatus == RegistrationStatus.REGISTERED;
    }

    public boolean isErrored() {
        return registrationStatus == RegistrationStatus.REGISTER_ERROR;
    }
}
