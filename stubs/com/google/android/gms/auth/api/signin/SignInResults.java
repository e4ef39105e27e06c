// Stand-in for Google Sign-In of Play services (sign-in service, not rebuilt here).
// Reads the sign-in page's answer from the activity result; a signed-in account is kept as the
// last one.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class SignInResults {
    public static GoogleSignInResult fromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ID);
        if (id == null) {
            return new GoogleSignInResult(null);
        }
        GoogleSignIn.lastSignedIn = new GoogleSignInAccount(id, data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN));
        return new GoogleSignInResult(GoogleSignIn.lastSignedIn);
    }
}
