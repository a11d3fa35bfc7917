// Stand-in for com.google.android.gms.tasks.Tasks: makes finished Tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Completed<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Completed<>(null, e);
    }

    private static final class Completed<T> extends Task<T> {
        private final T mResult;
        private final Exception mException;

        Completed(T result, Exception exception) {
            mResult = result;
            mException = exception;
        }

        @Override
        public boolean isComplete() {
            return true;
        }

        @Override
        public T getResult() {
            // A failed task throws IllegalStateException here, where Play services throws
            // RuntimeExecutionException wrapping the failure.
            if (mException != null) throw new IllegalStateException(mException);
            return mResult;
        }

        @Override
        public Exception getException() {
            return mException;
        }
    }
}
