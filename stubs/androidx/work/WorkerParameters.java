// Stand-in for androidx.work.WorkerParameters: the id of one run of a worker.
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {
    private final UUID mId;

    WorkerParameters(UUID id) {
        mId = id;
    }

    public UUID getId() {
        return mId;
    }
}
