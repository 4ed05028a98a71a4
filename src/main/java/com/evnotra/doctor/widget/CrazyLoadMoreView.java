/*
 * Supplies the layout of the load-more footer and the ids of its loading, load-failed and
 * load-ended views, so the base load-more class can show whichever state applies.
 */
package com.evnotra.doctor.widget;

import com.evnotra.doctor.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * 疯狂页面的 loadmore
 */
public class CrazyLoadMoreView extends LoadMoreView {

  @Override public int getLayoutId() {
    return R.layout.l_crazy_loadmore;
  }

  @Override protected int getLoadingViewId() {
    return R.id.ll_loading;
  }

  @Override protected int getLoadFailViewId() {
    return R.id.tv_loadfailed;
  }

  @Override protected int getLoadEndViewId() {
    return R.id.tv_loadend;
  }
}
