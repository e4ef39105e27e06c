// Stand-in for Google Sign-In of Play services (sign-in service, not rebuilt here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
