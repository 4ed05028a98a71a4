/*
 * Scrolls a vertical LinearLayoutManager list so a chosen item ends at the top, either smoothly or
 * by a direct jump. smoothScrollTo records the target and, if the item is not laid out, starts a
 * smooth scroll toward it; the helper listens to its own list's scroll state and, when a downward
 * scroll goes idle, makes a second short scroll that brings the target's top edge to the list's
 * top.
 */
package com.evnotra.doctor.util;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 平滑滚动RecyclerView使指定位置的item置顶，需要VERTICAL的LinearLayoutManager
 */

public class RecyclerScrollHelper extends RecyclerView.OnScrollListener {

    /**
     * -1 means no target is pending.
     */
    private int targetPosition = -1;
    /**
     * Set only for a downward smooth scroll, which stops with the target at the bottom edge
     * instead of the top.
     */
    private boolean pendingScroll = false;
    private RecyclerView recyclerView;

    public RecyclerScrollHelper(@NonNull RecyclerView rv) {
        this.recyclerView = rv;
        recyclerView.addOnScrollListener(this);
    }

    public void smoothScrollTo(int n) {
        checkLinearVertical();
        targetPosition = n;
        // Posting defers the check until after pending layout, so findViewByPosition sees the
        // current children.
        recyclerView.post(() -> {
            if (recyclerView.getLayoutManager().findViewByPosition(n) == null) { //the target view is not laid out yet.
                int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, n);
                if (firstVisiblePosition < n) { //scrolling down stops with the target at the bottom,so we need pendingScroll.
                    // A scroll upward already leaves the target at the top, so it needs no
                    // follow-up.
                    pendingScroll = true;
                }
            } else {
                scrollToTarget();//no need pendingScroll for scrolling a little distance.
            }
        });
    }

    /**
     * Offset 0 puts the item's top at the list's top with no animation; this path does no
     * orientation check.
     */
    public void jumpToPosition(int n) {
        recyclerView.post(() -> {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(n, 0);
        });
    }

    private void checkLinearVertical() {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                || ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() != LinearLayoutManager.VERTICAL)
            throw new RuntimeException("RecyclerView need VERTICAL LinearLayoutManager");
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The flag and target are reset at once, so the follow-up scroll runs only once per
        // smoothScrollTo.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingScroll && targetPosition != -1) {
            pendingScroll = false;
            scrollToTarget();
            targetPosition = -1;
        }
    }

    private void scrollToTarget() {
        final View child = recyclerView.getLayoutManager().findViewByPosition(targetPosition);
        if (child != null) {
            int top = child.getTop();
            // Scrolling by the child's top moves it to y = 0; a top of 300px scrolls up 300px, and
            // a negative top scrolls the other way. If the target view is not laid out, nothing
            // happens.
            recyclerView.smoothScrollBy(0, top);
        }
    }
}
