/*
 * One listener that works for both AbsListView and RecyclerView and reports scroll direction
 * changes through onScrollDirectionChange, which is empty here for subclasses to override. On the
 * AbsListView path it compares the first visible position and that child's top with the previous
 * callback, ignoring moves smaller than the touch slop. On the RecyclerView path it uses the sign
 * of dy. The two paths keep separate state, direction and currentDirection, and the slop is read
 * lazily from the first callback's context.
 */
package com.evnotra.doctor.util;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * 添加方向监听后的二合一ScrollListener
 */
public class DirectionOnScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener, OnScrollDirectionChangeListener {

    /**
     * Zero means the slop has not been read yet.
     */
    private int minScrollPixel = 0;
    private int oldFirstVisibleItemViewTop = 0;
    private int oldFirstVisibleItem = 0;
    /**
     * Starts at DIRECTION_NONE, so the first qualifying AbsListView move always fires a callback.
     */
    private int direction = OnScrollDirectionChangeListener.DIRECTION_NONE;
    /**
     * 当前列表的滚动方向
     */
    private int currentDirection = DIRECTION_UP;

    /**
     * Subclasses overriding onScroll must call super, or direction tracking stops.
     */
    @CallSuper
    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (minScrollPixel == 0) {
            minScrollPixel = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        }
        View v = view.getChildAt(0);
        if (v != null) {
            int top = v.getTop();
            // as much as it goes up
            if (firstVisibleItem > oldFirstVisibleItem //
                    || (firstVisibleItem == oldFirstVisibleItem //
                    && oldFirstVisibleItemViewTop - top >= minScrollPixel)) {
                // Example with slop 16: same first item, top 100 then 80, gives 100 - 80 = 20 ≥
                // 16, so DIRECTION_DOWN is reported once until the direction flips.
                if (direction != DIRECTION_DOWN) {
                    direction = DIRECTION_DOWN;
                    onScrollDirectionChange(DIRECTION_DOWN);
                }
            }// go down
            else if ((firstVisibleItem < oldFirstVisibleItem
                    || (firstVisibleItem == oldFirstVisibleItem //
                    && top - oldFirstVisibleItemViewTop >= minScrollPixel)) //
                    && direction != DIRECTION_UP) {

                // Reached when the first item index drops, or when the same item's top rises by at
                // least the slop; the direction != DIRECTION_UP test keeps repeats from firing.
                direction = DIRECTION_UP;
                onScrollDirectionChange(DIRECTION_UP);
            }
            // The top is saved on every call, so the slop is compared per callback, not against a
            // running total.
            oldFirstVisibleItemViewTop = top;
            if (firstVisibleItem != oldFirstVisibleItem) {
                oldFirstVisibleItem = firstVisibleItem;
            }
        }
    }

    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (minScrollPixel == 0) {
            minScrollPixel = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        }
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Purely horizontal scrolls have dy 0 and leave the direction unchanged.
        if (dy == 0) {
            return;
        }
        // currentDirection starts at DIRECTION_UP, so the first upward scroll fires nothing and
        // the first downward one does.
        int newDirection = dy > 0 ? DIRECTION_DOWN : DIRECTION_UP;
        if (currentDirection != newDirection) {
            currentDirection = newDirection;
            onScrollDirectionChange(currentDirection);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Empty hook called on every direction change, for subclasses to override.
     */
    @Override
    public void onScrollDirectionChange(int scrollDirection) {
    }
}
