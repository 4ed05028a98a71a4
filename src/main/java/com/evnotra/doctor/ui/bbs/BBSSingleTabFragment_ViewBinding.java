/*
 * Looks up the fragment's list, notice views and set-city button by id into its fields, and routes
 * clicks on the button to doSetCity. unbind clears those fields and the listener. The send button
 * is not bound here.
 */
package com.evnotra.doctor.ui.bbs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class BBSSingleTabFragment_ViewBinding implements Unbinder {
  private BBSSingleTabFragment target;

  private View btnSetCityView;

  @UiThread
  public BBSSingleTabFragment_ViewBinding(final BBSSingleTabFragment target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from the layout, so a layout without any of
    // these views fails at bind time.
    target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
    target.llOnCity = Utils.findRequiredView(source, R.id.ll_on_city, "field 'llOnCity'");
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btn_set_city, "field 'btnSetCity' and method 'doSetCity'");
    target.btnSetCity = Utils.castView(view, R.id.btn_set_city, "field 'btnSetCity'", Button.class);
    // Kept only so unbind can remove the click listener.
    btnSetCityView = view;
    // The debouncing listener drops clicks that follow too quickly, so a double tap opens the
    // picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doSetCity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BBSSingleTabFragment target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lrv1 = null;
    target.llOnCity = null;
    target.tv1 = null;
    target.btnSetCity = null;

    // Removing the listener stops a late click from reaching a fragment whose fields are already
    // null.
    btnSetCityView.setOnClickListener(null);
    btnSetCityView = null;
  }
}
