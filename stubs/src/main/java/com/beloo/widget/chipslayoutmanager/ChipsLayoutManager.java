// Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager, not served by Maven Central):
// lays items out left to right, starting a new row when the next item does not fit. With scrolling
// disabled the list takes the height of all its rows (wrap_content) and does not scroll.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    private boolean scrollingEnabled = true;
    private int scrollOffset;
    private int contentHeight;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        // Every item gets a view and is laid out on each pass, and none is recycled off screen,
        // unlike the library, which lays out only the rows in view.
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int fullWidth = width + lp.leftMargin + lp.rightMargin;
            if (x > left && x + fullWidth > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y - scrollOffset, x + fullWidth, y + height + lp.topMargin + lp.bottomMargin - scrollOffset);
            x += fullWidth;
            rowHeight = Math.max(rowHeight, height + lp.topMargin + lp.bottomMargin);
        }
        contentHeight = y + rowHeight + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - getHeight());
        int consumed = Math.max(-scrollOffset, Math.min(dy, max - scrollOffset));
        scrollOffset += consumed;
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    /**
     * This stub's builder sets only scrolling, while the library's builder also takes child
     * gravity, a row limit and orientation.
     */
    public static class Builder {
        private boolean scrollingEnabled = true;

        public Builder setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
            return this;
        }

        public ChipsLayoutManager build() {
            ChipsLayoutManager manager = new ChipsLayoutManager();
            manager.scrollingEnabled = scrollingEnabled;
            return manager;
        }
    }
}
