/*
 * Pager adapter that supplies three TopicListItemView pages, each built with different constructor
 * arguments. instantiateItem tags each view with its position; destroyItem keeps the removed view
 * in cachedViews under that tag, so a later instantiateItem reuses it instead of building a new
 * one. The page at position 2 is also kept in latestView, so refreshCurrent can reach it.
 */
package com.evnotra.doctor.ui.topic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.evnotra.doctor.widget.TopicListItemView;
import com.evnotra.lib.utilandview.utils.HighlightUtil;

public class TopicPagerAdapter extends PagerAdapter {
  private Context context;
  /**
   * Set only when the position-2 view is first created.
   */
  private TopicListItemView latestView;
  /**
   * Views removed by destroyItem, keyed by the position tag that instantiateItem wrote.
   */
  private SparseArray<View> cachedViews;

  TopicPagerAdapter(Context context) {
    this.context = context;
    cachedViews = new SparseArray<>();
  }

  @Override
  public int getCount() {
    return 3;
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // POSITION_NONE makes the pager treat every page as changed when the data set changes, so
    // pages are rebuilt through instantiateItem.
    return POSITION_NONE;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    View cachedView = cachedViews.get(position);
    if (cachedView == null) {
      switch (position) {
        case 0:
          cachedView = new TopicListItemView(context, 0, 0);
          break;
        case 1:
          cachedView = new TopicListItemView(context, 0, 1);
          break;
        case 2:
          cachedView = new TopicListItemView(context, 1, 0);
          latestView = (TopicListItemView) cachedView;
          break;
      }
    }
    // destroyItem reads this tag back to choose the cache slot.
    cachedView.setTag(position);
    container.addView(cachedView, 0);
    return cachedView;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    View view = (View) object;
    container.removeView(view);
    // A missing tag becomes "" and maps to -1, and such views are not cached.
    int tag = HighlightUtil.toInt(view.getTag() != null ? view.getTag().toString() : "", -1);
    if (tag != -1) {
      cachedViews.put(tag, view);
    }
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    String title = "";
    switch (position) {
      case 0:
        title = "最新";
        break;
      case 1:
        title = "最热";
        break;
      case 2:
        title = "收藏";
        break;
    }
    return title;
  }

  public void refreshCurrent() {
    // Only the position-2 view is refreshed, and only once it has been created.
    if (latestView != null) latestView.refresh();
  }

}
