/*
 * A two-step runtime permission flow built on static state. getNecessaryPermissionsWithCheck
 * splits the target's permissions into granted and missing and reports the granted ones at once.
 * If any are missing, it stores the target and the missing list and asks the system. The activity
 * must then forward its onRequestPermissionsResult call here, which pairs each result with the
 * stored list and reports granted, then denied, then done. Only one request can be pending,
 * because a second call replaces the stored target and list.
 */
package com.sdk.game.sdk.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sdk.game.sdk.permissions.target.NecessaryPermissionsTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions a target names that are not granted yet, and hands the answer that
 * comes back through onRequestPermissionsResult to the target's listener.
 */
public class PermissionsDispatcherHelper {
    private static final int REQUEST_NECESSARY = 0x5d1;
    /**
     * Set only while a request is out and cleared on the matching result, so a repeated callback
     * is ignored.
     */
    private static NecessaryPermissionsTarget sPending;
    /**
     * Lets the results be matched by position. It is never cleared, but it is read only while
     * sPending is set.
     */
    private static String[] sRequested;

    /**
     * Runtime permissions exist from Android 6.
     */
    public static boolean hasCheckSelfPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void getNecessaryPermissionsWithCheck(Activity activity, NecessaryPermissionsTarget target) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : target.getPermissions(activity)) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (!granted.isEmpty()) {
            target.getListener().onPermissionGranted(granted.toArray(new String[0]));
        }
        // With nothing missing, the listener hears done without any system dialog; for example,
        // three granted permissions give one granted call, then done.
        if (missing.isEmpty()) {
            target.getListener().onDoneSignal();
            return;
        }
        sPending = target;
        sRequested = missing.toArray(new String[0]);
        activity.requestPermissions(sRequested, REQUEST_NECESSARY);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        NecessaryPermissionsTarget target = sPending;
        if (requestCode != REQUEST_NECESSARY || target == null) {
            return;
        }
        sPending = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Results are matched to the stored list by index, and an empty or short grantResults
        // counts every unmatched permission as denied.
        for (int i = 0; i < sRequested.length; i++) {
            boolean ok = grantResults != null && i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(sRequested[i]);
        }
        if (!granted.isEmpty()) {
            target.getListener().onPermissionGranted(granted.toArray(new String[0]));
        }
        if (!denied.isEmpty()) {
            target.getListener().onPermissionDenied(denied.toArray(new String[0]));
        }
        // Done is always sent last, after any granted and denied calls.
        target.getListener().onDoneSignal();
    }
}
