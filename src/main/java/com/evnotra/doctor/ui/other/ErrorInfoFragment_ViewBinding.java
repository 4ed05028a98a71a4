/*
 * Binds ErrorInfoFragment's text field and its back and share buttons. Both buttons forward clicks
 * to onViewClicked through debouncing listeners, and unbind clears the field, the listeners and
 * the view references.
 */
package com.evnotra.doctor.ui.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class ErrorInfoFragment_ViewBinding implements Unbinder {
  private ErrorInfoFragment target;

  private View viewBtnBack;

  private View viewTvShare;

  @UiThread
  public ErrorInfoFragment_ViewBinding(final ErrorInfoFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the view is missing or is not a TextView.
    target.tvErrorInfo = Utils.findRequiredViewAsType(source, R.id.tv_error_info, "field 'tvErrorInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
    viewTvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps access to the fragment after the field is cleared, so its view field can
    // still be set to null below.
    ErrorInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field stops the fragment from holding its destroyed view.
    target.tvErrorInfo = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;
  }
}
