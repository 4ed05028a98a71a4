package com.evnotra.lib.utilandview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can sit inside a list: while the finger is down, the parent list is asked not
 * to take the touch, so horizontal swipes page instead of scrolling the list.
 */
public class ViewPagerWithListView extends ViewPager {

    public ViewPagerWithListView(Context context) {
        super(context);
    }

    public ViewPagerWithListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        }
        return super.dispatchTouchEvent(ev);
    }
}
