// Stand-in for the Facebook SDK (sign-in service, not rebuilt here).
// The stand-in delivers results straight to the registered callback, so onActivityResult has
// nothing left to hand on.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
