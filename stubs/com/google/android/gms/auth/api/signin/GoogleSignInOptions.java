// Stand-in for Google Sign-In of Play services (sign-in service, not rebuilt here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);
    final String idTokenClient;

    GoogleSignInOptions(String idTokenClient) {
        this.idTokenClient = idTokenClient;
    }

    public static class Builder {
        private String idTokenClient;

        public Builder(GoogleSignInOptions options) {
            idTokenClient = options.idTokenClient;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClient = serverClientId;
            return this;
        }

        /**
         * Ignored in this stub, unlike Play services, where it adds the email scope to the sign-in
         * request.
         */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idTokenClient);
        }
    }
}
