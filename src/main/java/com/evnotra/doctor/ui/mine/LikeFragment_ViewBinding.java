/*
 * Connects LikeFragment's list view and empty-state view to the matching views in its inflated
 * layout, and detaches them again on unbind.
 */
package com.evnotra.doctor.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class LikeFragment_ViewBinding implements Unbinder {
  private LikeFragment target;

  @UiThread
  public LikeFragment_ViewBinding(LikeFragment target, View source) {
    this.target = target;

    // The lookup fails at bind time if the id is missing or the view is not an LRecyclerView.
    target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.ll_empty, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LikeFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lrv1 = null;
    target.emptyView = null;
  }
}
