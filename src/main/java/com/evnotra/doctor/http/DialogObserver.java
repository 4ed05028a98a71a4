/*
 * Reuses the networking library's LoadingTransformer unchanged except for the dialog it shows.
 * Each constructor hands its arguments straight to the base, so their defaults and meaning come
 * from there.
 */
package com.evnotra.doctor.http;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evnotra.doctor.util.DialogUtils;
import com.evnotra.lib.bznettools.LoadingTransformer;

public class DialogObserver<T> extends LoadingTransformer<T> {

    public DialogObserver(@NonNull Activity activity, @Nullable String message, boolean cancelable) {
        super(activity, message, cancelable);
    }

    public DialogObserver(@NonNull Activity activity, @Nullable String message) {
        super(activity, message);
    }

    public DialogObserver(@NonNull Activity activity) {
        super(activity);
    }

    /**
     * The message may be null, as the constructors allow, and is passed on to DialogUtils as
     * given.
     */
    @Override
    protected Dialog createDialog(Activity activity, String message) {
        return  DialogUtils.createLoadingDialog(activity, message);

    }

}
