package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In's GoogleSignInClient. getSignInIntent gives the intent of the
 * account picker (which no build here has: nothing answers it); the outcome is read by
 * GoogleSignIn.getSignedInAccountFromIntent. signOut forgets the last signed-in account.
 */
public class GoogleSignInClient {

    /** Action of the intent returned by getSignInIntent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";

    private final Context mContext;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        mContext = context;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(mContext.getPackageName());
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut(mContext);
        // Completes at once; the real signOut finishes later, through Google Play services.
        return Task.succeeded(null);
    }
}
