/*
 * Connects ConversationActivity's three view fields to views in its layout when the screen binds,
 * and clears them again in unbind. A missing view, or one of the wrong type, makes the lookup fail
 * during binding.
 */
package com.evnotra.doctor.ui.workshop;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;
import com.evnotra.doctor.widget.chat.LCIMInputBottomBar;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class ConversationActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
  private ConversationActivity activity;

  @UiThread
  public ConversationActivity_ViewBinding(ConversationActivity activity, View source) {
    super(activity, source);
    this.activity = activity;
    activity.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    activity.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
    activity.inputBottomBar = Utils.findRequiredViewAsType(source, R.id.view_inputbottombar, "field 'inputBottomBar'", LCIMInputBottomBar.class);
  }

  @Override
  public void unbind() {
    ConversationActivity activity = this.activity;
    // A second unbind call throws IllegalStateException, because the activity reference has
    // already been cleared.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    // Nulls the view fields before the base class unbinds its own views.
    activity.rlRoot = null;
    activity.lrv1 = null;
    activity.inputBottomBar = null;
    super.unbind();
  }
}
