/*
 * Connects PostDetailFragment's annotated fields to views found under the given root view, and
 * routes taps on the reply view to doClickReply through a debouncing listener. unbind nulls those
 * fields, clears the listener and throws on a second call, so it must run once after the
 * constructor.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class PostDetailFragment_ViewBinding implements Unbinder {
  private PostDetailFragment target;

  /**
   * Kept so unbind can clear the click listener after the target's field has been nulled.
   */
  private View tvReplyView;

  @UiThread
  public PostDetailFragment_ViewBinding(PostDetailFragment target, View source) {
    this.target = target;

    target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler; the description names both in the
    // error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_reply, "field 'tvReply' and method 'doClickReply'");
    target.tvReply = Utils.castView(view, R.id.tv_reply, "field 'tvReply'", TextView.class);
    tvReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClickReply();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PostDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lrv1 = null;
    target.tvLike = null;
    target.tvReply = null;

    tvReplyView.setOnClickListener(null);
    tvReplyView = null;
  }
}
