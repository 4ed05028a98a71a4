/*
 * A ListView that swaps the parent's height limit for a very large AT_MOST limit, so it measures
 * tall enough to hold all its rows.
 */
package com.evnotra.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WrapContentListView extends ListView {
  public WrapContentListView(Context context) {
    super(context);
  }

  public WrapContentListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WrapContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Integer.MAX_VALUE >> 2 fits in MeasureSpec's 30-bit size field. Under AT_MOST, ListView adds
    // up its row heights up to that size, which in effect means all rows.
    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
