// Stand-in for Play services' TaskCompletionSource: completes its Task once.
package com.google.android.gms.tasks;

/**
 * Completing the task never runs listeners added before it, unlike Play services, where completion
 * runs them.
 */
public class TaskCompletionSource<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private TResult result;

    private final Task<TResult> task = new Task<TResult>() {
        @Override
        public boolean isComplete() {
            synchronized (lock) {
                return complete;
            }
        }

        @Override
        public TResult getResult() {
            synchronized (lock) {
                if (!complete) {
                    throw new IllegalStateException("Task is not yet complete");
                }
                return result;
            }
        }
    };

    public Task<TResult> getTask() {
        return task;
    }

    /** Completes the task with result; false if it was already complete. */
    public boolean trySetResult(TResult result) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            this.result = result;
            complete = true;
            return true;
        }
    }
}
