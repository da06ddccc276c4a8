/*
 * Reports the granted and the denied permissions in separate calls, then closes with onDoneSignal.
 */
package com.sdk.game.permissions;

public interface IPermissionListener {
    void onPermissionGranted(String... permission);

    void onPermissionDenied(String... permission);

    /**
     * Called last, once the outcome of every permission is known.
     */
    void onDoneSignal();
}
