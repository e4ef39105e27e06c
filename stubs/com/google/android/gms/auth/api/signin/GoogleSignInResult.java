// Stand-in for Google Sign-In of Play services (sign-in service, not rebuilt here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * Reports only success or cancel, unlike Play services, whose Status also carries a status
     * code for other failures.
     */
    public Status getStatus() {
        return new Status(account != null);
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public static class Status {
        private final boolean success;

        Status(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }

        @Override
        public String toString() {
            return success ? "Status{SUCCESS}" : "Status{CANCELED}";
        }
    }
}
