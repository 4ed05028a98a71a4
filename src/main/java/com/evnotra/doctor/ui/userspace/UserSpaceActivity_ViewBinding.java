/*
 * Connects UserSpaceActivity's fields to views found by id in the given root view. Utils fails
 * when a required view is missing or has the wrong type. Both back buttons are wired to
 * doClickBack through debouncing click listeners. unbind reverses all of this: it clears every
 * field, detaches both listeners, and then lets the parent binding clear its own fields. A second
 * unbind on the same binding throws IllegalStateException.
 */
package com.evnotra.doctor.ui.userspace;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;

public class UserSpaceActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
  /**
   * Held until unbind, whose null check detects a repeated unbind.
   */
  private UserSpaceActivity target;

  /**
   * Kept so that unbind can remove the listener set on this view.
   */
  private View ibTabBackView;
  private View ibBackView;

  @UiThread
  public UserSpaceActivity_ViewBinding(final UserSpaceActivity target, View source) {
    // The parent binding first binds the fields that belong to the parent activity.
    super(target, source);
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", CoordinatorLayout.class);
    target.ivHeadBg = Utils.findRequiredViewAsType(source, R.id.iv_head_bg, "field 'ivHeadBg'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
    target.llTags = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'llTags'", LinearLayout.class);

    target.ablHead = Utils.findRequiredViewAsType(source, R.id.abl_head, "field 'ablHead'", AppBarLayout.class);
    target.tlMore = Utils.findRequiredViewAsType(source, R.id.tl_more, "field 'tlMore'", TabLayout.class);
    target.vpMore = Utils.findRequiredViewAsType(source, R.id.vp_more, "field 'vpMore'", ViewPager.class);
    // flTablayout is declared as a plain View, so no target type is given for the lookup.
    target.flTablayout = Utils.findRequiredView(source, R.id.fl_tablayout, "field 'flTablayout'");
    target.ctl1 = Utils.findRequiredViewAsType(source, R.id.ctl_1, "field 'ctl1'", CollapsingToolbarLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvStage = Utils.findRequiredViewAsType(source, R.id.tv_stage, "field 'tvStage'", TextView.class);
    target.tvCycle = Utils.findRequiredViewAsType(source, R.id.tv_cycle, "field 'tvCycle'", TextView.class);

    // The description names both the field and the method, so a missing view is reported with both
    // of its uses.
    view = Utils.findRequiredView(source, R.id.ib_tab_back, "field 'ibTabBack' and method 'doClickBack'");
    target.ibTabBack = view;
    ibTabBackView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap calls doClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'doClickBack'");
    target.ibBack = view;
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    UserSpaceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later unbind fails the check above.
    this.target = null;

    target.rootView = null;
    target.ivHeadBg = null;
    target.ivHead = null;
    target.tvUserName = null;
    target.tvIntro = null;
    target.llTags = null;

    target.ablHead = null;
    target.tlMore = null;
    target.vpMore = null;
    target.flTablayout = null;
    target.ctl1 = null;
    target.tvAddress = null;
    target.tvStage = null;
    target.tvCycle = null;
    target.ibTabBack = null;
    target.ibBack = null;

    // Removing the listeners releases their references to the activity.
    ibTabBackView.setOnClickListener(null);
    ibTabBackView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;

    // The parent binding clears its fields last, after this class has cleared its own.
    super.unbind();
  }
}
