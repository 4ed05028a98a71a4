/*
 * Attaches MineFragment's eight view fields and seven click handlers to its inflated layout, and
 * undoes both on unbind. The constructor looks up each id in source and keeps every clickable view
 * in a field of its own, because unbind needs that reference to remove the listener once the
 * fragment's fields are cleared. The constructor runs once per inflated view; unbind may follow at
 * most once.
 */
package com.evnotra.doctor.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Kept only so unbind can detach the listener; the other view fields below serve the same
   * purpose.
   */
  private View rlData;

  private View llWallet;

  private View llPost;

  private View llReply;

  private View llLike;

  private View btnExit;

  private View tvTitle;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing or the view has another type,
    // naming the field in its message.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.tvPostCount = Utils.findRequiredViewAsType(source, R.id.tv_post_count, "field 'tvPostCount'", TextView.class);
    target.tvReplyCount = Utils.findRequiredViewAsType(source, R.id.tv_reply_count, "field 'tvReplyCount'", TextView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    // Reused for each clickable view in turn; every lookup is copied into its own field before the
    // next one overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_data, "method 'onRlDataClicked'");
    rlData = view;
    // DebouncingOnClickListener ignores repeat clicks in quick succession, so a fast double tap
    // runs the handler once rather than opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlDataClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wallet, "method 'onLlWalletClicked'");
    llWallet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlWalletClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_post, "method 'onLlPostClicked'");
    llPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlPostClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_reply, "method 'onLlReplyClicked'");
    llReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlReplyClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_like, "method 'onLlLikeClicked'");
    llLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlLikeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'onExitClicked'");
    btnExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClicked(p0);
      }
    });
    // The title gets a click handler but no fragment field, since only the handler uses it.
    view = Utils.findRequiredView(source, R.id.tv_title, "method 'doTitleClick'");
    tvTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doTitleClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of touching the fragment twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.tvDes = null;
    target.tvEdit = null;
    target.tvPostCount = null;
    target.tvReplyCount = null;
    target.tvLikeCount = null;
    target.tvAmount = null;

    // Removing each listener drops the anonymous class's hold on the fragment through its captured
    // target.
    rlData.setOnClickListener(null);
    rlData = null;
    llWallet.setOnClickListener(null);
    llWallet = null;
    llPost.setOnClickListener(null);
    llPost = null;
    llReply.setOnClickListener(null);
    llReply = null;
    llLike.setOnClickListener(null);
    llLike = null;
    btnExit.setOnClickListener(null);
    btnExit = null;
    tvTitle.setOnClickListener(null);
    tvTitle = null;
  }
}
