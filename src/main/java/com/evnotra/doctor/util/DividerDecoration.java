/*
 * A RecyclerView decoration that draws one divider, and only before the item at adapter position
 * 0. getItemOffsets reserves that space: the divider's intrinsic height above the item when
 * vertical, or its intrinsic width to the left when horizontal. onDraw paints the divider into the
 * reserved space, but only while that item is the first attached child. The default drawable comes
 * from the theme's listDivider attribute. createDivider swaps in a solid-colour PaintDrawable
 * instead.
 */
package com.evnotra.doctor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

  //Divider Drawable
  private Drawable divider;
  private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
  /**
   * A scratch rect reused by both draw paths, so drawing does not allocate a new Rect each frame.
   */
  private final Rect bounds = new Rect();
  private int orientation;

  public DividerDecoration(Context context, int orientation) {
    // A TypedArray must be recycled after reading. A theme without listDivider leaves divider null
    // until setDivider is called.
    TypedArray a = context.obtainStyledAttributes(ATTRS);
    this.divider = a.getDrawable(0);
    a.recycle();
    setOrientation(orientation);
  }

  public void setOrientation(int orientation) {
    if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
      throw new IllegalArgumentException(
          "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
    }
    this.orientation = orientation;
  }

  public void setDivider(@NonNull Drawable divider) {
    if (divider == null) {
      throw new IllegalArgumentException("Drawable cannot be null.");
    }
    this.divider = divider;
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // Nothing is drawn once item 0 has scrolled off, since the divider only sits above the first
    // item. A null layout manager or an empty list also skips drawing.
    if (parent.getLayoutManager() == null || parent.getChildCount() == 0
        || parent.getChildAdapterPosition(parent.getChildAt(0)) != 0) {
      return;
    }

    if (orientation == RecyclerView.VERTICAL) {
      drawVertical(c, parent);
    } else {
      drawHorizontal(c, parent);
    }
  }

  @SuppressLint("NewApi")
  private void drawVertical(Canvas canvas, RecyclerView parent) {
    canvas.save();
    final int left;
    final int right;
    // With clipToPadding the divider spans only the padded content width, and the canvas is
    // clipped to the padding box. Otherwise it spans the full view width.
    if (parent.getClipToPadding()) {
      left = parent.getPaddingLeft();
      right = parent.getWidth() - parent.getPaddingRight();
      canvas.clipRect(left, parent.getPaddingTop(), right,
          parent.getHeight() - parent.getPaddingBottom());
    } else {
      left = 0;
      right = parent.getWidth();
    }
    final View child = parent.getChildAt(0);
    parent.getDecoratedBoundsWithMargins(child, bounds);
    //我们只需要顶部decorator
    final int top = bounds.top;
    // The decorated top includes the offset reserved in getItemOffsets, so the divider fills
    // exactly that gap. For example, bounds.top 40 with a 2px divider paints rows 40 to 42.
    final int bottom = bounds.top + divider.getIntrinsicHeight();
    divider.setBounds(left, top, right, bottom);
    divider.draw(canvas);

    // restore undoes the clipRect, so later drawing on this canvas is not clipped.
    canvas.restore();
  }

  @SuppressLint("NewApi")
  private void drawHorizontal(Canvas canvas, RecyclerView parent) {
    canvas.save();
    final int top;
    final int bottom;
    if (parent.getClipToPadding()) {
      top = parent.getPaddingTop();
      bottom = parent.getHeight() - parent.getPaddingBottom();
      canvas.clipRect(parent.getPaddingLeft(), top,
          parent.getWidth() - parent.getPaddingRight(), bottom);
    } else {
      top = 0;
      bottom = parent.getHeight();
    }

    final View child = parent.getChildAt(0);
    parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
    final int left = bounds.left;
    // The horizontal mirror of drawVertical: the divider starts at the decorated left edge and
    // extends by the intrinsic width.
    final int right = left + divider.getIntrinsicWidth();
    divider.setBounds(left, top, right, bottom);
    divider.draw(canvas);

    canvas.restore();
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    // Only position 0 is given an inset. Every other item keeps whatever outRect already holds.
    if (parent.getChildAdapterPosition(view) == 0) {
      if (orientation == RecyclerView.VERTICAL) {
        outRect.set(0, divider.getIntrinsicHeight(), 0, 0);
      } else {
        outRect.set(divider.getIntrinsicWidth(), 0, 0, 0);
      }
    }
  }

  public static RecyclerView.ItemDecoration createDivider(Context context, @ColorInt int color,
      int height, int orientation) {
    DividerDecoration divider = new DividerDecoration(context, orientation);
    PaintDrawable pDrawable = new PaintDrawable(color);
    // The single height value is used for both intrinsic dimensions, so it works in either
    // orientation. For example, height 2 gives a 2px-tall line when vertical and a 2px-wide line
    // when horizontal.
    pDrawable.setIntrinsicHeight(height);
    pDrawable.setIntrinsicWidth(height);
    divider.setDivider(pDrawable);
    return divider;
  }
}
