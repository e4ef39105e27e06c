// Stand-in for Google Sign-In of Play services (sign-in service, not rebuilt here).
// An already finished task: a listener added to it is called at once.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    /** A task here is finished with its result. */
    public boolean isSuccessful() {
        return true;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
