/*
 * Signs a doctor in with a phone number and an SMS code. Requesting a code disables the button
 * until the request fails or a 60-second countdown ends. Submitting calls login, then fetches the
 * profile only for authed accounts. The combined Bundle is saved to AppPrefs and used to set a
 * push alias. Authed users go to MainActivity on the workshop tab and others go to
 * AuthDoctorActivity, and this screen finishes in both cases. The clear button beside each field
 * shows only while that field has text.
 */
package com.evnotra.doctor.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.LoginInfo;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.entity.VerifyCodeParams;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.http.DialogObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.push.PushManager;
import com.evnotra.doctor.ui.base.SimpleBaseActivity;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.DialogUtils;
import com.evnotra.lib.utilandview.utils.KeyboardUtil;
import com.evnotra.lib.utilandview.utils.StatusBarUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.evnotra.lib.utilandview.utils.listener.SimpleTextWatcher;
import com.google.gson.JsonElement;

import io.reactivex.Observable;

public class LoginActivity extends SimpleBaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.ib_phone_clean)
    ImageButton ibPhoneClean;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.ib_code_clean)
    ImageButton ibCodeClean;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.tv_agm2)
    TextView tvAgm2;

    public static void start2(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when the caller is not an Activity, because Android refuses
     * to start an activity from such a context without it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTextWatchers();

        // This replaces the paint's flags with the underline flag alone, so the agreement link
        // text is drawn underlined.
        tvAgm2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initTextWatchers() {
        // The status bar is made translucent here, so it must be called after the content view
        // exists.
        StatusBarUtil.setTranslucent(this);

        etPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the field's layout from shifting as the clear
                // button appears and disappears.
                ibPhoneClean.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        etCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ibCodeClean.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.ib_phone_clean)
    public void onIbPhoneCleanClicked() {
        etPhone.setText("");
        // After clearing, the keyboard is shown for the same field so the user can type again at
        // once.
        KeyboardUtil.showKeyboard(etPhone, getContext());
    }

    @OnClick(R.id.ib_code_clean)
    public void onIbCodeCleanClicked() {
        etCode.setText("");
        KeyboardUtil.showKeyboard(etCode, getContext());
    }

    @OnClick(R.id.tv_get_code)
    public void onTvGetCodeClicked(View view) {
        // The input is trimmed, so a number made only of spaces counts as empty.
        String mobile = etPhone.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast("请输入手机号!");
            return;
        }

        // The button is disabled before the request so repeated taps cannot ask for several codes.
        // It is enabled again only by onError or by the countdown's onFinish.
        view.setEnabled(false);
        DoctorApi.requestVerifyCode(this, new VerifyCodeParams(mobile))
                .compose(new DialogObserver(this))
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object o) {
                        onCodeSent((JsonElement) o);
                    }

                    public void onCodeSent(JsonElement response) {
                        // The clicked view is tvGetCode, which is a TextView, so the cast holds
                        // and the countdown writes into the same button.
                        startCountdown((TextView) view);
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        view.setEnabled(true);
                    }
                });
    }

    private void startCountdown(@NonNull final TextView timerTextView) {
        // This runs for 60000 ms with 1000 ms ticks, and integer division drops the fraction, so
        // for example millisUntilFinished of 59990 shows "59秒后重新获取".
        new CountDownTimer(60 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                timerTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the label is restored and the button is enabled again,
                // which closes the cycle that started when it was disabled.
                timerTextView.setText("获取验证码");
                timerTextView.setEnabled(true);
            }
        }.start();
    }

    @OnClick(R.id.btn_commit)
    public void onBtnCommitClicked() {
        String mobile = etPhone.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast("请输入手机号!");
            return;
        }

        String code = etCode.getText().toString().trim();
        // Both fields are checked before any request, and the phone number is checked first, so
        // only one toast appears per tap.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入验证码!");
            return;
        }

        DoctorApi.login(this, mobile, code)
                .flatMap(
                        loginInfo -> {
                            AppPrefs.saveAccessToken(loginInfo.getAccess_token());
                            // Unauthed accounts skip the profile request, and an empty UserInfo is
                            // emitted instead so the combiner still gets a value and both paths
                            // produce a Bundle.
                            return loginInfo.hasAuthed() ? DoctorApi.fetchUserInfo(getContext()) : Observable.just(new UserInfo());
                        },
                        (loginInfo, userInfo) -> {
                            Bundle bundle = new Bundle(2);
                            bundle.putSerializable("LoginInfo", loginInfo);
                            bundle.putSerializable("UserInfo", userInfo);
                            return bundle;
                        }
                )
                .compose(new DialogObserver(this))
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleLoginResult((Bundle) o);
                    }

                    public void handleLoginResult(Bundle bundle) {
                        UserInfo userInfo = (UserInfo) bundle.getSerializable("UserInfo");
                        assert userInfo != null;
                        // A uid of 0 is taken to mean no profile, so the placeholder from the
                        // unauthed path does not overwrite a stored profile.
                        if (userInfo.getUid() != 0) {
                            //用户有信息
                            AppPrefs.saveUserInfo(userInfo);
                        }
                        LoginInfo loginInfo = (LoginInfo) bundle.getSerializable("LoginInfo");
                        assert loginInfo != null;
                        AppPrefs.saveAccessToken(loginInfo.getAccess_token());
                        AppPrefs.saveUid(loginInfo.getUid());
                        AppPrefs.saveDoctorAuth(loginInfo.hasAuthed());
                        // The alias is ApiConfig.envPrefix followed by the uid, so the same uid
                        // gives different aliases under different prefixes.
                        PushManager.getInstance().setAlias(ApiConfig.envPrefix + loginInfo.getUid());
                        if (!loginInfo.hasAuthed()) {//未认证进入认证页
                            AuthDoctorActivity.start(LoginActivity.this.getContext());
                        } else {//已认证直接进入
                            //成功登陆
                            MainActivity.launch(LoginActivity.this.getContext(), MainActivity.TAB_WORKSHOP);
                        }
                        // The activity finishes in both branches, so going back from the next
                        // screen does not return to the login form.
                        LoginActivity.this.finish();
                    }
                });
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.a_login;
    }

    @OnClick(R.id.tv_can_not_login)
    public void onTvCanNotLoginClicked() {
        DialogUtils.showHelpDialog(this);
    }

    @OnClick(R.id.tv_agm2)
    public void onTvAgmClick(View view) {
        // Opens the privacy page inside CommonActivity, using the clicked view's context.
        CommonActivity.openUrl(view.getContext(), "https://www.app.example/event/privacy.html?type=doctor");
    }
}
