package com.evnotra.lib.utilandview.utils;

import android.app.Activity;

public class ActivityUtil {

    /**
     * Tidies up before an activity finishes: the soft keyboard is closed so it does not stay open
     * over the previous screen.
     */
    public static void beforeFinish(Activity activity) {
        KeyboardUtil.hideSoftInput(activity);
    }
}
