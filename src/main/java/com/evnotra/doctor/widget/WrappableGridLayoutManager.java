/*
 * A grid layout manager that measures its RecyclerView to wrap its items. It measures each item,
 * groups the items into lines of spanCount, and adds the line extents along the scroll axis while
 * keeping the largest extent across it. The result is capped by an AT_MOST spec, used as-is for
 * UNSPECIFIED, and ignored for EXACTLY, which keeps the given size. Items the recycler cannot
 * supply reuse the previous item's size from the shared childSize array.
 */
package com.evnotra.doctor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrappableGridLayoutManager extends GridLayoutManager {

  /**
   * Scratch array of {width, height} reused for every item. It is never reset, so a skipped item
   * keeps the previous values, or zeros if it is the first.
   */
  private int[] childSize = new int[2];

  public WrappableGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  @Override
  public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
    final int widthMode = View.MeasureSpec.getMode(widthSpec);
    final int heightMode = View.MeasureSpec.getMode(heightSpec);
    final int widthSize = View.MeasureSpec.getSize(widthSpec);
    final int heightSize = View.MeasureSpec.getSize(heightSpec);
    final int spanCount = getSpanCount();
    int longestHeight = 0;
    int longestWidth = 0;
    // The base totals cover every completed line, and the each totals cover the line being filled.
    for (int i = 0, baseLineHeight = 0, baseLineWidth = 0, eachLineWidth = 0, eachLineHeight = 0; i < getItemCount(); i++) {
      measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

      // The first item of a line starts that line's extents.
      if (i % spanCount == 0) {
        eachLineHeight = childSize[1];
        eachLineWidth = childSize[0];
      } else {
        // In vertical mode the items of a line sit side by side, so widths add and the height is
        // the tallest item. In horizontal mode a line is a column, so the roles swap.
        if (getOrientation() == VERTICAL) {
          eachLineWidth += childSize[0];
          eachLineHeight = Math.max(eachLineHeight, childSize[1]);
        } else {
          eachLineWidth = Math.max(eachLineWidth, childSize[0]);
          eachLineHeight += childSize[1];
        }
      }
      // A line is closed at its last span or at the last item, so a short final line still counts.
      // With 5 items of 100x50, spanCount 2 and vertical mode, the lines are 200x50, 200x50 and
      // 100x50, which gives a width of 200 and a height of 150.
      if (i % spanCount == spanCount - 1 || i == getItemCount() - 1) {
        if (getOrientation() == VERTICAL) {
          baseLineWidth = Math.max(baseLineWidth, eachLineWidth);
          baseLineHeight += eachLineHeight;
        } else {
          baseLineWidth += eachLineWidth;
          baseLineHeight = Math.max(baseLineHeight, eachLineHeight);
        }
      }
      // Copied on every pass. With no items both stay 0.
      longestWidth = baseLineWidth;
      longestHeight = baseLineHeight;
    }
    int measuredWidth = widthSize;
    int measuredHeight = heightSize;
    // EXACTLY has no case here, so it keeps widthSize.
    switch (widthMode) {
      case View.MeasureSpec.AT_MOST:
        measuredWidth = Math.min(widthSize, longestWidth);
        break;
      case View.MeasureSpec.UNSPECIFIED:
        measuredWidth = longestWidth;
        break;
    }

    switch (heightMode) {
      case View.MeasureSpec.AT_MOST:
        measuredHeight = Math.min(heightSize, longestHeight);
        break;
      case View.MeasureSpec.UNSPECIFIED:
        measuredHeight = longestHeight;
        break;
    }

    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  /**
   * Fills measuredDimension with the child's measured size plus its margins and item-decoration
   * insets, leaving the array as it was when no view is available.
   */
  private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
    View view = null;
    try {
      // 取不到该位置的 view 时跳过测量
      view = recycler.getViewForPosition(position);
    } catch (Exception e) {
    }

    if (view != null) {
      RecyclerView.LayoutParams p = (RecyclerView.LayoutParams)view.getLayoutParams();

      // Padding is taken off the parent spec before the child's own width rule is applied.
      int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
      int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);

      view.measure(childWidthSpec, childHeightSpec);

      measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
      measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
      // Insets from item decorations are added so that spacing drawn between items counts toward
      // the wrapped size.
      Rect decorInsets = new Rect();
      calculateItemDecorationsForChild(view, decorInsets);
      measuredDimension[0] += decorInsets.left;
      measuredDimension[0] += decorInsets.right;
      measuredDimension[1] += decorInsets.top;
      measuredDimension[1] += decorInsets.bottom;
      // The measured view goes back to the recycler so layout can reuse it.
      recycler.recycleView(view);
    }
  }
}
