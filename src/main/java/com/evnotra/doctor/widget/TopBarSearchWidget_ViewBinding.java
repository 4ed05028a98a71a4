/*
 * Finds the search bar's views inside a source view and assigns them to the target's fields.
 * Clicks on four of those views are routed to the target's handler methods through debouncing
 * listeners. The constructor must run before the target touches its fields. unbind nulls the
 * fields and detaches the listeners, and a second unbind call throws.
 */
package com.evnotra.doctor.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class TopBarSearchWidget_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private TopBarSearchWidget target;

  /**
   * Only the views that got click listeners are kept here, so unbind can detach those listeners
   * later.
   */
  private View viewFront,viewBack,viewClean,viewSearch;

  @UiThread
  public TopBarSearchWidget_ViewBinding(final TopBarSearchWidget target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source. The description string names the
    // field and the method only for that error message.
    view = Utils.findRequiredView(source, R.id.tv_front, "field 'tvFront' and method 'doClickFront'");
    target.tvFront = Utils.castView(view, R.id.tv_front, "field 'tvFront'", TextView.class);
    viewFront = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClickFront();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'doClickBack'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClickBack();
      }
    });
    // etSearch and llContent get no listener, so no extra reference to them is kept.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ib_clean, "field 'ibClean' and method 'doClickClean'");
    target.ibClean = Utils.castView(view, R.id.ib_clean, "field 'ibClean'", ImageButton.class);
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClickClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'doClickSearch'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", Button.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClickSearch();
      }
    });
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopBarSearchWidget target = this.target;
    // Clearing target first makes any later call fail here, before the view references below are
    // dereferenced again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFront = null;
    target.ibBack = null;
    target.etSearch = null;
    target.ibClean = null;
    target.btnSearch = null;
    target.llContent = null;

    // Removing each listener drops the anonymous class's captured reference to the target.
    viewFront.setOnClickListener(null);
    viewFront = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewClean.setOnClickListener(null);
    viewClean = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
