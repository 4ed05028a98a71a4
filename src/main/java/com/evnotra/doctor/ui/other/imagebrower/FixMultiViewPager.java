/*
 * ViewPager that logs down and up touches while deciding whether to intercept them. It catches
 * IllegalArgumentException from the base interception logic.
 */
package com.evnotra.doctor.ui.other.imagebrower;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

class FixMultiViewPager extends ViewPager {
    private final String TAG = FixMultiViewPager.class.getSimpleName();


    public FixMultiViewPager(Context context) {
        super(context);
    }

    public FixMultiViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "ACTION_UP");
                    break;
            }

            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "onInterceptTouchEvent() ", e);
            e.printStackTrace();
        }

        // Reached only after the exception; returning false leaves the gesture to the child view.
        return false;
    }

}
