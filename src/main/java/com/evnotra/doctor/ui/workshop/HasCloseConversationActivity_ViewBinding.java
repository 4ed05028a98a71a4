/*
 * Binds HasCloseConversationActivity's head view, content text and recycler list from the layout
 * into its fields, after the superclass has bound its own views. unbind must follow a binding: it
 * clears these fields, then lets the superclass clear its own.
 */
package com.evnotra.doctor.ui.workshop;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class HasCloseConversationActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
  private HasCloseConversationActivity activity;

  @UiThread
  public HasCloseConversationActivity_ViewBinding(HasCloseConversationActivity activity, View source) {
    super(activity, source);
    this.activity = activity;
    // Each required lookup throws, naming the field, when the layout has no view with that id.
    activity.headView = Utils.findRequiredView(source, R.id.view_head, "field 'headView'");
    activity.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    activity.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    HasCloseConversationActivity activity = this.activity;
    // Because the reference is nulled below, a second unbind call lands here and throws.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.headView = null;
    activity.tvContent = null;
    activity.lrv1 = null;
    super.unbind();
  }
}
