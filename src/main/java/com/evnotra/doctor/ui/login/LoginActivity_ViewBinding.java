/*
 * Wires LoginActivity's layout. The constructor finds each view by id, assigns the activity's
 * fields, and attaches listeners that forward clicks to the activity's handlers. The get-code
 * click also passes its view on. unbind sets every field to null, removes all six listeners and
 * then calls the parent, and a second call throws IllegalStateException.
 */
package com.evnotra.doctor.ui.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
    private LoginActivity target;

    /**
     * Each clickable view is kept so unbind can detach its listener, including tv_can_not_login,
     * which has no field in the activity.
     */
    private View viewIbPhoneClean;
    private View viewIbCodeClean;
    private View viewTvGetCode;
    private View viewBtnCommit;
    private View viewTvAgm2;
    private View viewTvCanNotLogin;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        // One lookup serves both the field and the listener. castView checks the type and throws
        // with the given description if the view is not an ImageButton.
        view = Utils.findRequiredView(source, R.id.ib_phone_clean, "field 'ibPhoneClean' and method 'onIbPhoneCleanClicked'");
        target.ibPhoneClean = Utils.castView(view, R.id.ib_phone_clean, "field 'ibPhoneClean'", ImageButton.class);
        viewIbPhoneClean = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIbPhoneCleanClicked();
            }
        });
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.ib_code_clean, "field 'ibCodeClean' and method 'onIbCodeCleanClicked'");
        target.ibCodeClean = Utils.castView(view, R.id.ib_code_clean, "field 'ibCodeClean'", ImageButton.class);
        viewIbCodeClean = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIbCodeCleanClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onTvGetCodeClicked'");
        target.tvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
        viewTvGetCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed through because onTvGetCodeClicked disables it and
                // later hands it to the countdown as a TextView.
                target.onTvGetCodeClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onBtnCommitClicked'");
        target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
        viewBtnCommit = view;
        // The debouncing listener ignores a rapid second tap, so a double tap on submit does not
        // start two login requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnCommitClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agm2, "field 'tvAgm2' and method 'onTvAgmClick'");
        target.tvAgm2 = Utils.castView(view, R.id.tv_agm2, "field 'tvAgm2'", TextView.class);
        viewTvAgm2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvAgmClick(v);
            }
        });
        // This view only gets a click handler, with no field assignment, so only the method
        // appears in the lookup description.
        view = Utils.findRequiredView(source, R.id.tv_can_not_login, "method 'onTvCanNotLoginClicked'");
        viewTvCanNotLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvCanNotLoginClicked();
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // This guard makes a repeated unbind fail loudly instead of running on an already-cleared
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.ibPhoneClean = null;
        target.etCode = null;
        target.ibCodeClean = null;
        target.tvGetCode = null;
        target.btnCommit = null;
        target.tvAgm2 = null;

        // Removing the listeners drops their references to target, so the views no longer reach
        // the activity after unbind.
        viewIbPhoneClean.setOnClickListener(null);
        viewIbPhoneClean = null;
        viewIbCodeClean.setOnClickListener(null);
        viewIbCodeClean = null;
        viewTvGetCode.setOnClickListener(null);
        viewTvGetCode = null;
        viewBtnCommit.setOnClickListener(null);
        viewBtnCommit = null;
        viewTvAgm2.setOnClickListener(null);
        viewTvAgm2 = null;
        viewTvCanNotLogin.setOnClickListener(null);
        viewTvCanNotLogin = null;

        // The parent unbinds only after this class has cleared its own fields and listeners.
        super.unbind();
    }
}
