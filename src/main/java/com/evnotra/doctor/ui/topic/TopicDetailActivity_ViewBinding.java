/*
 * Binds TopicDetailActivity's view fields to views found in the source view by id, and routes
 * clicks on the send-post button to sendPost. unbind reverses this: it clears the fields and the
 * click listener, then calls the superclass.
 */
package com.evnotra.doctor.ui.topic;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class TopicDetailActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
  private TopicDetailActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View sendPostView;

  @UiThread
  public TopicDetailActivity_ViewBinding(final TopicDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup fails with a message naming the field when the id is missing or the
    // view has the wrong type.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'",
        FrameLayout.class);
    target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'",
        LRecyclerView.class);
    target.btnReply = Utils.findRequiredViewAsType(source, R.id.btn_reply, "field 'btnReply'",
        Button.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ib_send_post, "field 'ibSendPost' and method 'sendPost'");
    target.ibSendPost = Utils.castView(view, R.id.ib_send_post, "field 'ibSendPost'",
        ImageButton.class);
    sendPostView = view;
    // The debouncing listener drops rapid repeat clicks before they reach sendPost.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendPost();
      }
    });
    target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'",
        ImageView.class);
  }

  @Override
  public void unbind() {
    TopicDetailActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.lrv1 = null;
    target.btnReply = null;
    target.ibSendPost = null;
    target.ivCollect = null;

    sendPostView.setOnClickListener(null);
    sendPostView = null;

    // The superclass is unbound last, after this class's own references are cleared.
    super.unbind();
  }
}
