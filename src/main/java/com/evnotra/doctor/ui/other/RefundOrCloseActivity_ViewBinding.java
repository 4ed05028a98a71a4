/*
 * Binds RefundOrCloseActivity's header, reason and commit views to its fields by id. It also sends
 * the commit button's clicks to doBtnCommit through a debouncing listener. unbind nulls the
 * fields, removes that listener and then runs the base unbind.
 */
package com.evnotra.doctor.ui.other;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;

public class RefundOrCloseActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
  private RefundOrCloseActivity target;

  /**
   * The commit button is kept here as well so unbind can remove its click listener after the
   * activity's field has been cleared.
   */
  private View viewBtnCommit;

  @UiThread
  public RefundOrCloseActivity_ViewBinding(final RefundOrCloseActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvUid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field 'tvUid'", TextView.class);
    target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", EditText.class);
    // The view is found once and serves both as the btnCommit field, cast to Button, and as the
    // target of the click listener.
    view =
        Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'doBtnCommit'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'",
        Button.class);

    viewBtnCommit = view;
    // The debouncing listener drops extra clicks that arrive before the first has been handled, so
    // a fast double tap triggers doBtnCommit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doBtnCommit();
      }
    });
    target.rgReason = Utils.findRequiredViewAsType(source, R.id.rg_reason, "field 'rgReason'", RadioGroup.class);
  }

  @Override public void unbind() {
    RefundOrCloseActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvUid = null;
    target.etReason = null;
    target.btnCommit = null;
    target.rgReason = null;

    // Removing the listener stops clicks from reaching an activity whose bindings are gone.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;

    super.unbind();
  }
}
