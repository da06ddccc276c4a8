package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In's GoogleSignIn entry point (Google Play services cannot be had in
 * this build).
 *
 * The sign-in outcome comes from the run or test, not from Google:
 *   GoogleSignIn.setNextResult(id, idToken, email)  - the next sign-in succeeds with this account
 *   GoogleSignIn.setNextError(statusCode)           - the next sign-in fails with an ApiException
 *                                                     of this code (GoogleSignInStatusCodes)
 *   GoogleSignIn.clearNextResult()                  - back to the default
 * With nothing set, a sign-in is cancelled (ApiException SIGN_IN_CANCELLED).
 *
 * Path: GoogleSignInClient.getSignInIntent() is started for a result; whoever hands the activity
 * result back calls getSignedInAccountFromIntent(data), which takes the pending outcome (the
 * content of data is not read, data may be null) and clears it. A success becomes the last
 * signed-in account until signOut. The account's email and ID token follow the client's
 * GoogleSignInOptions (requestEmail / requestIdToken).
 */
public final class GoogleSignIn {

    private static boolean sHasNext;
    private static String sNextId;
    private static String sNextIdToken;
    private static String sNextEmail;
    private static int sNextError = GoogleSignInStatusCodes.SIGN_IN_CANCELLED;

    private static GoogleSignInOptions sLastOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
    private static GoogleSignInAccount sLastAccount;

    private GoogleSignIn() {
    }

    /** Test/run hook: the next sign-in succeeds with this account. */
    public static synchronized void setNextResult(String id, String idToken, String email) {
        sHasNext = true;
        sNextId = id;
        sNextIdToken = idToken;
        sNextEmail = email;
    }

    /** Test/run hook: the next sign-in fails with this status code. */
    public static synchronized void setNextError(int statusCode) {
        sHasNext = false;
        sNextError = statusCode;
    }

    /** Test/run hook: the next sign-in is cancelled (the default). */
    public static synchronized void clearNextResult() {
        sHasNext = false;
        sNextError = GoogleSignInStatusCodes.SIGN_IN_CANCELLED;
    }

    public static synchronized GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // Options are held process-wide, so an account follows the options of the latest getClient
        // call, whichever client started the sign-in; the real SDK uses the options of that
        // client.
        sLastOptions = options;
        return new GoogleSignInClient(context, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Kept only in memory, so a new process has none; the real SDK stores the account across
        // app restarts.
        return sLastAccount;
    }

    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        boolean success = sHasNext;
        int error = sNextError;
        GoogleSignInAccount account = null;
        if (success) {
            account = new GoogleSignInAccount(sNextId,
                    sLastOptions.mServerClientId != null ? sNextIdToken : null,
                    sLastOptions.mEmail ? sNextEmail : null);
        }
        clearNextResult();
        if (!success) {
            return Task.failed(new ApiException(error, error == GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                    ? "sign-in cancelled" : "sign-in failed"));
        }
        sLastAccount = account;
        return Task.succeeded(account);
    }

    static synchronized void signOut(Context context) {
        sLastAccount = null;
    }
}
