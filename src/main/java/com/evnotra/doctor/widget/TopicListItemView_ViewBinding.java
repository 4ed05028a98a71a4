/*
 * Binds TopicListItemView's three view fields from a source view and routes clicks on the
 * no-network view to noNetWork through a debouncing listener. unbind nulls the fields and detaches
 * that listener, and a second unbind call throws.
 */
package com.evnotra.doctor.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class TopicListItemView_ViewBinding implements Unbinder {
  private TopicListItemView target;

  private View viewNoNetwork;

  @UiThread
  public TopicListItemView_ViewBinding(final TopicListItemView target, View source) {
    this.target = target;

    View view;
    target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
    target.tvNothing = Utils.findRequiredViewAsType(source, R.id.tv_nothing, "field 'tvNothing'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_no_network, "field 'llNoNetwork' and method 'noNetWork'");
    // Assigned without a cast, because the field is a plain View.
    target.llNoNetwork = view;
    // Kept only so unbind can remove the listener after the target's field is nulled.
    viewNoNetwork = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noNetWork();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicListItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lrv1 = null;
    target.tvNothing = null;
    target.llNoNetwork = null;

    // Detaching the listener drops the captured reference to the target.
    viewNoNetwork.setOnClickListener(null);
    viewNoNetwork = null;
  }
}
