package com.evnotra.doctor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evnotra.lib.utilandview.utils.KeyboardUtil;

/**
 * Watches an activity's window for the soft keyboard opening and closing: the visible frame of the
 * decor view shrinks by the keyboard's height while it is open.
 */
public class SoftKeyboardUtil {
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible);
    }

    /**
     * The listener is called once each time the keyboard opens or closes.
     */
    public void addKeyboardListener(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decor = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect frame = new Rect();
            private boolean lastVisible;

            @Override
            public void onGlobalLayout() {
                decor.getWindowVisibleDisplayFrame(frame);
                int height = decor.getRootView().getHeight() - frame.bottom;
                // Below 1/5 of the screen it is the navigation bar, not a keyboard.
                boolean visible = height > decor.getRootView().getHeight() / 5;
                if (visible != lastVisible) {
                    lastVisible = visible;
                    listener.onSoftKeyBoardChange(visible ? height : 0, visible);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeKeyboardListener(Activity activity) {
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        KeyboardUtil.hideSoftInput(view, activity);
    }
}
