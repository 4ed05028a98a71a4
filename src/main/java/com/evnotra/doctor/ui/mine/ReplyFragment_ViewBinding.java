/*
 * Fills ReplyFragment's list and empty view from the inflated root and nulls them on unbind.
 * Unbind may run only once; a second call throws IllegalStateException.
 */
package com.evnotra.doctor.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class ReplyFragment_ViewBinding implements Unbinder {
  private ReplyFragment target;

  @UiThread
  public ReplyFragment_ViewBinding(ReplyFragment target, View source) {
    this.target = target;

    // Required lookups throw when the layout lacks the id, naming the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.ll_empty, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
  }
}
