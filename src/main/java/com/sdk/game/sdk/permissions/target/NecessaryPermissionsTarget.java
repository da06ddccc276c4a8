/*
 * Supplies the permissions to request and the listener for the outcome. getPermissions reads the
 * permissions this package requests from the package manager. It returns an empty array if that
 * list is absent or the lookup throws, so an error means nothing gets requested.
 */
package com.sdk.game.sdk.permissions.target;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sdk.game.permissions.IPermissionListener;

/**
 * The permissions the app asks for in its manifest, and who hears the outcome.
 */
public class NecessaryPermissionsTarget {
    private final IPermissionListener mListener;

    public NecessaryPermissionsTarget(IPermissionListener listener) {
        mListener = listener;
    }

    public IPermissionListener getListener() {
        return mListener;
    }

    public String[] getPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        } catch (Exception e) {
            return new String[0];
        }
    }
}
