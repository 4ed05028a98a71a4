/*
 * Fills WalletFragment's two amount TextViews and attaches the problem view's click handler from
 * the inflated root. The problem view is kept in a field so that unbind can detach the listener.
 * Unbind nulls the fragment's fields, removes the listener, and throws IllegalStateException if
 * called twice.
 */
package com.evnotra.doctor.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class WalletFragment_ViewBinding implements Unbinder {
  private WalletFragment target;

  /**
   * Kept only so unbind can remove the click listener set below.
   */
  private View problemButton;

  @UiThread
  public WalletFragment_ViewBinding(final WalletFragment target, View source) {
    this.target = target;

    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvMoneyCount = Utils.findRequiredViewAsType(source, R.id.tv_money_count, "field 'tvMoneyCount'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_problem, "method 'onViewClicked'");
    problemButton = view;
    // The debouncing listener filters rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMoney = null;
    target.tvMoneyCount = null;

    // Removing the listener drops its reference to the fragment, so the view no longer holds the
    // fragment after unbind.
    problemButton.setOnClickListener(null);
    problemButton = null;
  }
}
