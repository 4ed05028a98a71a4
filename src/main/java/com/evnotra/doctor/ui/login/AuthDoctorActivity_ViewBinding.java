/*
 * Binds AuthDoctorActivity's views and click handlers. The constructor looks up each view by id,
 * stores it either in an activity field or in a local reference, and attaches a listener that
 * forwards clicks to the matching handler. unbind reverses this by clearing the fields and
 * listeners before calling the parent's unbind, and it may run only once per binding.
 */
package com.evnotra.doctor.ui.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;

public class AuthDoctorActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
    /**
     * Set only until unbind; null means the bindings have already been cleared.
     */
    private AuthDoctorActivity target;

    /**
     * These three views have no field in the activity, so references are kept here so that unbind
     * can remove their listeners.
     */
    private View viewTvBack;
    private View viewBtnGoWechat;
    private View viewBtnEnter;

    @UiThread
    public AuthDoctorActivity_ViewBinding(final AuthDoctorActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the layout or the view has the
        // wrong type, so renaming an id or changing a view class fails here at bind time.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
        target.tvWechat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWechat'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'onTvBackClicked'");
        viewTvBack = view;
        // DebouncingOnClickListener ignores a click that follows another in quick succession, so a
        // double tap on Enter sends only one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_go_wechat, "method 'onBtnGoWechatClicked'");
        viewBtnGoWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnGoWechatClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_enter, "method 'onBtnEnterClicked'");
        viewBtnEnter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnEnterClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AuthDoctorActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHead = null;
        target.tvName = null;
        target.tvDes = null;
        target.tvWechat = null;

        viewTvBack.setOnClickListener(null);
        viewTvBack = null;
        viewBtnGoWechat.setOnClickListener(null);
        viewBtnGoWechat = null;
        viewBtnEnter.setOnClickListener(null);
        viewBtnEnter = null;

        // The parent unbinds after this class's own fields and listeners are cleared.
        super.unbind();
    }
}
