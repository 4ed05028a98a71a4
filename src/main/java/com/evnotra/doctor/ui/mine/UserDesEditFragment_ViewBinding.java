/*
 * Looks up the signature EditText for UserDesEditFragment and nulls it on unbind; a second unbind
 * throws IllegalStateException.
 */
package com.evnotra.doctor.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class UserDesEditFragment_ViewBinding implements Unbinder {
  private UserDesEditFragment target;

  @UiThread
  public UserDesEditFragment_ViewBinding(UserDesEditFragment target, View source) {
    this.target = target;

    target.etDes = Utils.findRequiredViewAsType(source, R.id.et_des, "field 'etDes'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDesEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields lets the null check above catch any repeated unbind.
    this.target = null;

    target.etDes = null;
  }
}
