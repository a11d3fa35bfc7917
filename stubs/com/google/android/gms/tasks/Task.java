// Stand-in for com.google.android.gms.tasks.Task: the result of an asynchronous operation; listeners added to a finished task are called on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract TResult getResult();

    public Exception getException() {
        return null;
    }

    public boolean isSuccessful() {
        return isComplete() && getException() == null;
    }

    /**
     * Dropped if not yet complete; a real Task calls it on completion.
     */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(getResult()));
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (isComplete() && getException() != null) {
            Exception e = getException();
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(e));
        }
        return this;
    }
}
