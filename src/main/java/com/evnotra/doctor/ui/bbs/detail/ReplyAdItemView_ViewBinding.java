/*
 * Wires the header, content text and ad image views of a ReplyAdItemView by id. A lookup fails
 * with an error naming the field when a required view is missing or has the wrong type. unbind
 * clears those three fields and the target, and a second call throws IllegalStateException.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.widget.listcells.CommonItemHeaderView;

public class ReplyAdItemView_ViewBinding implements Unbinder {
  private ReplyAdItemView target;

  @UiThread
  public ReplyAdItemView_ViewBinding(ReplyAdItemView target, View source) {
    this.target = target;

    target.civ1 = Utils.findRequiredViewAsType(source, R.id.civ_1, "field 'civ1'", CommonItemHeaderView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivAd = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'ivAd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyAdItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above instead of clearing
    // again.
    this.target = null;

    target.civ1 = null;
    target.tvContent = null;
    target.ivAd = null;
  }
}
