/*
 * Builds a new rating dialog on every call and wires its three buttons: cancel and cancel2 share
 * one listener that only dismisses, while enter dismisses, tries the store app and then the store
 * web page, and finally tells the optional listener. The dialog lives in a field that the click
 * handlers read, so they act on the dialog from the most recent review call.
 */
package com.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.sdk.review.R;

/**
 * Asks the player to rate the game. Enter opens the game's store page and reports success;
 * cancel and close only dismiss. The resources come from the review module, whose R holds
 * fixed ids (res/values/public.xml keeps the app's ids equal to them).
 */
public class ReviewManager {
    private static final String TAG = ReviewManager.class.getSimpleName();

    /**
     * Only the enter button reaches this listener; cancel, close and the back key never call it.
     */
    public interface ReviewManagerLister {
        void onSuccess();
    }

    private Dialog mDialog;

    public void review(final Activity activity, final ReviewManagerLister lister) {
        // An activity that is finishing can no longer host a dialog window. In that case nothing
        // is shown and the listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mDialog = new Dialog(activity, R.style.sdk_review_style);
        mDialog.setContentView(R.layout.xmsdk_review_dialog);
        // The back key then dismisses the dialog just as cancel does, with no callback.
        mDialog.setCancelable(true);

        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        };
        mDialog.findViewById(R.id.cancel).setOnClickListener(dismiss);
        mDialog.findViewById(R.id.cancel2).setOnClickListener(dismiss);
        mDialog.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the store opens, so it is not left over the
                // activity.
                mDialog.dismiss();
                openStore(activity);
                // onSuccess runs whether or not a store actually opened, because openStore only
                // logs when neither target can be started.
                if (lister != null) {
                    lister.onSuccess();
                }
            }
        });
        mDialog.show();
    }

    /**
     * The Play Store app when present, else its web page.
     */
    private void openStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market: scheme is handled only when a store app is installed. Otherwise
            // startActivity throws ActivityNotFoundException and the web page is tried instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                // With neither a store nor a browser available, the failure is only logged.
                Log.e(TAG, "no store to open: " + e2.getMessage());
            }
        }
    }
}
