// Stand-in for Google Sign-In of Play services (sign-in service, not rebuilt here).
// The sign-in intent carries the answer of the sign-in page: the account that the run names in
// the system property stub.google.user, or none (cancelled). The caller starts it for a result,
// and the activity result hands it back to GoogleSignInApi.getSignInResultFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignInClient {
    static final String EXTRA_ID = "stub.google.id";
    static final String EXTRA_ID_TOKEN = "stub.google.idToken";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        String user = System.getProperty("stub.google.user");
        if (user != null && !user.isEmpty()) {
            intent.putExtra(EXTRA_ID, "g-" + user);
            intent.putExtra(EXTRA_ID_TOKEN, options.idTokenClient + ":" + UUID.randomUUID());
        }
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return new Task<Void>(null);
    }
}
