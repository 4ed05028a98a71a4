/*
 * Connects MyPostReplysListFragment to its views: it finds the tab bar and pager, sends
 * back-button clicks to onViewClicked, and clears all of it in unbind. Unbinding twice throws.
 */
package com.evnotra.doctor.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class MyPostReplysListFragment_ViewBinding implements Unbinder {
  private MyPostReplysListFragment target;

  /**
   * Kept so unbind can detach the back button's listener.
   */
  private View viewBack;

  @UiThread
  public MyPostReplysListFragment_ViewBinding(final MyPostReplysListFragment target, View source) {
    this.target = target;

    View view;
    // Binding fails if either view is missing from the layout or has another type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.vp1 = Utils.findRequiredViewAsType(source, R.id.vp_1, "field 'vp1'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    viewBack = view;
    // Repeated quick taps are debounced, so finish is not triggered twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, and the handler uses its context to find the activity.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPostReplysListFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.vp1 = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
