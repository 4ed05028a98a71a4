/*
 * Binds eight views of a ReplyItemView by id: header, quote, main-content container, picture
 * strip, child-reply container, time, reply button and edit button. Each lookup fails with an
 * error naming the field when the id is missing or the view has another type. The layout inflated
 * in ReplyItemView.init must therefore contain all of them. unbind nulls every field and the
 * target, and calling it twice throws IllegalStateException.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.widget.listcells.CommonItemHeaderView;

public class ReplyItemView_ViewBinding implements Unbinder {
  private ReplyItemView target;

  @UiThread
  public ReplyItemView_ViewBinding(ReplyItemView target, View source) {
    this.target = target;

    // Fields are assigned directly, so they must stay non-private and visible from this package.
    target.civ1 = Utils.findRequiredViewAsType(source, R.id.civ_1, "field 'civ1'", CommonItemHeaderView.class);
    target.tvQuote = Utils.findRequiredViewAsType(source, R.id.tv_quote, "field 'tvQuote'", TextView.class);
    target.llPostMain = Utils.findRequiredViewAsType(source, R.id.ll_post_main, "field 'llPostMain'", LinearLayout.class);
    target.rvPic = Utils.findRequiredViewAsType(source, R.id.rv_pic, "field 'rvPic'", RecyclerView.class);
    target.llReply = Utils.findRequiredViewAsType(source, R.id.ll_reply, "field 'llReply'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a repeated unbind fail at the check above instead of
    // clearing again.
    this.target = null;

    target.civ1 = null;
    target.tvQuote = null;
    target.llPostMain = null;
    target.rvPic = null;
    target.llReply = null;
    target.tvTime = null;
    target.tvReply = null;
    target.tvEdit = null;
  }
}
