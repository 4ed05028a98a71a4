package com.evnotra.lib.utilandview.utils;

import android.content.res.Resources;
import android.view.View;

/**
 * Sizes in pixels, from the system display metrics (no Context needed).
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The view's width; a view not yet laid out is measured first.
     */
    public static int getViewWidth(View view) {
        if (view.getWidth() > 0) return view.getWidth();
        measure(view);
        return view.getMeasuredWidth();
    }

    /**
     * The view's height; a view not yet laid out is measured first.
     */
    public static int getViewHeight(View view) {
        if (view.getHeight() > 0) return view.getHeight();
        measure(view);
        return view.getMeasuredHeight();
    }

    private static void measure(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.AT_MOST);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
    }
}
