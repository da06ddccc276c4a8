package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's GoogleSignInOptions. It keeps what the app asks for: an account
 * handed out under these options carries an email only if requestEmail was called and an ID token
 * only if requestIdToken was called (with the server client id).
 */
public class GoogleSignInOptions {

    /** Plain sign-in: the account id only. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    final boolean mEmail;
    final String mServerClientId;

    private GoogleSignInOptions(boolean email, String serverClientId) {
        mEmail = email;
        mServerClientId = serverClientId;
    }

    public static final class Builder {
        private boolean mEmail;
        private String mServerClientId;

        public Builder(GoogleSignInOptions options) {
            mEmail = options.mEmail;
            mServerClientId = options.mServerClientId;
        }

        public Builder requestEmail() {
            mEmail = true;
            return this;
        }

        /** The account id is always given; kept for the callers' chain. */
        public Builder requestId() {
            return this;
        }

        /** Profile data is not modelled; kept for the callers' chain. */
        public Builder requestProfile() {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mEmail, mServerClientId);
        }
    }
}
