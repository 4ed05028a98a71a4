package com.evnotra.lib.utilandview.util;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.view.View;

public class ViewUtil {

    public static View findView(Activity activity, @IdRes int id) {
        return activity.findViewById(id);
    }

    /**
     * Finds the view by id under root, gives it the listener and returns it.
     */
    public static View setOnClickById(View root, @IdRes int id, View.OnClickListener listener) {
        View view = root.findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }
}
