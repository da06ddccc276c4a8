package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Play services Task (com.google.android.gms.tasks), which cannot be had in
 * this build. The stand-ins that hand out Tasks (Google Sign-In, Firebase Messaging) complete them
 * at once with a result or an exception; every listener added, before or after completion, is
 * called on the main looper.
 */
public class Task<T> {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final T mResult;
    private final Exception mException;

    private Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    /** A Task that completed with the given result. */
    public static <T> Task<T> succeeded(T result) {
        return new Task<T>(result, null);
    }

    /** A Task that completed with the given failure. */
    public static <T> Task<T> failed(Exception exception) {
        return new Task<T>(null, exception);
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public T getResult() {
        if (mException != null) {
            // A failed Task throws IllegalStateException here; the real getResult throws
            // RuntimeExecutionException with the failure as its cause.
            throw new IllegalStateException("Task failed", mException);
        }
        return mResult;
    }

    /**
     * Returns the result, throws the failure itself when it is of the given type, and an
     * IllegalStateException for any other failure.
     */
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (mException != null && exceptionType.isInstance(mException)) {
            throw exceptionType.cast(mException);
        }
        return getResult();
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
