/*
 * Connects PublishFragment to its layout by finding the list view and the empty-state view and
 * storing them in the fragment's fields; unbind clears those fields, and a second unbind throws.
 */
package com.evnotra.doctor.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class PublishFragment_ViewBinding implements Unbinder {
  private PublishFragment target;

  @UiThread
  public PublishFragment_ViewBinding(PublishFragment target, View source) {
    this.target = target;

    target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
    // The empty view is looked up as a plain View, since the fragment only sets its text and
    // passes it to the list.
    target.emptyView = Utils.findRequiredView(source, R.id.ll_empty, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishFragment target = this.target;
    // A null target means bindings were already cleared, so a repeated unbind fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lrv1 = null;
    target.emptyView = null;
  }
}
