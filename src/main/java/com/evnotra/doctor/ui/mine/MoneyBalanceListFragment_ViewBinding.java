/*
 * Attaches MoneyBalanceListFragment's list, empty-state container and message text to its inflated
 * layout, and clears all three on unbind.
 */
package com.evnotra.doctor.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class MoneyBalanceListFragment_ViewBinding implements Unbinder {
  private MoneyBalanceListFragment target;

  @UiThread
  public MoneyBalanceListFragment_ViewBinding(MoneyBalanceListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'recyclerView'", LRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.ll_empty, "field 'emptyView'");
    // The message view is found from the layout root like the others, so the view bound is the
    // first one with id tv_msg.
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoneyBalanceListFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.tvMsg = null;
  }
}
