/*
 * Binds WorkshopFragment's views from its layout and clears them again on unbind, after which the
 * fragment holds none of them.
 */
package com.evnotra.doctor.ui.workshop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * Binds the closed-consultations entry, the list and the empty text of WorkshopFragment. A missing
 * or mistyped view throws during binding.
 */
public class WorkshopFragment_ViewBinding implements Unbinder {
  /**
   * The fragment stays referenced only until unbind.
   */
  private WorkshopFragment target;

  @UiThread
  public WorkshopFragment_ViewBinding(WorkshopFragment target, View source) {
    this.target = target;

    // The closed-consultations entry is bound as a plain View, since it only takes a click.
    target.llClosedConv = Utils.findRequiredView(source, R.id.ll_closed_conv, "field 'llClosedConv'");
    target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkshopFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so any later unbind hits the check above.
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be freed while the fragment lives on.
    target.llClosedConv = null;
    target.lrv1 = null;
    target.tvEmpty = null;
  }
}
