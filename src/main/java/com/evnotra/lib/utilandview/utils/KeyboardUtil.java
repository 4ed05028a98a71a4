/*
 * Opens and closes the soft keyboard through the InputMethodManager, which works from a view's
 * window token.
 */
package com.evnotra.lib.utilandview.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil {

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window token that
        // hideSoftInputFromWindow needs.
        if (view == null) view = activity.getWindow().getDecorView();
        hideSoftInput(view, activity);
    }

    public static void hideSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The 0 flag hides the keyboard however it was opened.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void showKeyboard(View view, Context context) {
        // The input method shows only for the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
