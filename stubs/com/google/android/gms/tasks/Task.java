// Stand-in for Google Play services' Task (not served by Maven Central): a task that is already
// complete, with a result or an exception; listeners and continuations run at once.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T mResult;
    private final Exception mException;

    Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public T getResult() {
        if (mException != null) throw new RuntimeException(mException);
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (isSuccessful()) listener.onSuccess(mResult);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) listener.onFailure(mException);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <R> Task<R> onSuccessTask(SuccessContinuation<T, R> continuation) {
        if (!isSuccessful()) return new Task<>(null, mException);
        try {
            Task<R> next = continuation.then(mResult);
            return next != null ? next : new Task<>(null, null);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }
}
