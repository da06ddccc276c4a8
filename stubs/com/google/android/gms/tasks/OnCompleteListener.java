package com.google.android.gms.tasks;

/**
 * Stand-in for the Google Play services Tasks listener (com.google.android.gms.tasks). Called once
 * on the main looper when the Task it was added to is complete.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
