// Stand-in for LeanCloud's com.avos.avoscloud.AVCallback (not served by Maven Central): the base of every SDK callback.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

public abstract class AVCallback<T> {

    /**
     * Delivers the result on the main thread, as the SDK does.
     */
    public void internalDone(final T t, final AVException e) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            internalDone0(t, e);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> internalDone0(t, e));
        }
    }

    protected abstract void internalDone0(T t, AVException e);
}
