/*
 * Drives the login screen under Robolectric against the stub server. Each test starts logged out
 * with a freshly launched LoginActivity, types into the phone and code fields, and taps as a user
 * would. It then checks which screen is started next and what AppPrefs holds. The helpers run in
 * the order type, tap, then toast or nextStartedActivity, because clicks and toasts take effect
 * only after the main looper has run. logInAs covers the whole SMS path; the other tests cover
 * validation toasts, the resend countdown, closing the loading dialog and the help dialog.
 */
package com.evnotra.doctor.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.Config;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;
    private LoginActivity login;

    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // AppPrefs keeps the first test's preferences in a static: start each test logged out.
        AppPrefs.clearConfigPrefs();
        // Launched only after the prefs are cleared, so the screen never starts with a token left
        // by an earlier test.
        login = AppTestSupport.launch(LoginActivity.createIntent(app));
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /** Taps as a user does: ButterKnife takes a second tap only after the main looper has run once. */
    private void tap(int id) {
        login.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        // Runs queued main-thread work first, so a toast posted by the last click is shown before
        // its text is read.
        ShadowLooper.idleMainLooper();
        String text = ShadowToast.getTextOfLatestToast();
        // Cleared after reading, so the next call returns null instead of this same text when no
        // new toast has appeared; the idleUntil loop in emptyFieldsWrongCodeAndCountdown depends
        // on this to wait for a fresh toast.
        ShadowToast.reset();
        return text;
    }

    /** Asks for a code, then types the one the stub server sent by SMS and taps 登录. */
    private Intent logInAs(String phone) {
        type(R.id.et_phone, phone);
        tap(R.id.tv_get_code);
        // The code is read back from the stub server rather than typed as a constant; waiting
        // until it is non-null covers a request that is still in flight.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.server().getLastSmsCode(phone) != null));
        type(R.id.et_code, AppTestSupport.server().getLastSmsCode(phone));
        tap(R.id.btn_commit);
        // Null when the tap started no activity, which the callers assert against.
        return AppTestSupport.nextStartedActivity();
    }

    @Test
    public void rightCodeStoresTokenAndUserThenOpensMainScreen() {
        Intent next = logInAs("13800000001");
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Token, uid and auth flag are asserted at once, while the stored user info is polled for
        // below because it can arrive later.
        assertFalse(AppPrefs.getAccessToken().isEmpty());
        assertEquals(10001, AppPrefs.getUid());
        assertTrue(AppPrefs.isDoctorAuth());
        assertTrue(AppTestSupport.idleUntil(() -> AppPrefs.getUserInfo() != null && AppPrefs.getUserInfo().getUid() == 10001));
        assertTrue(login.isFinishing());
    }

    @Test
    public void unauthenticatedDoctorGoesToAuthScreenWithoutUserInfo() {
        Intent next = logInAs("13800000003");
        assertNotNull(next);
        assertEquals(AuthDoctorActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppPrefs.isDoctorAuth());
        assertFalse(AppPrefs.getAccessToken().isEmpty());
        // A fixed wait, so that a late write of the user info would already have happened before
        // the null check.
        AppTestSupport.settle(300);
        assertNull("the empty placeholder user is not stored", AppPrefs.getUserInfo());
    }

    @Test
    public void emptyFieldsWrongCodeAndCountdown() {
        TextView getCode = login.findViewById(R.id.tv_get_code);
        tap(R.id.tv_get_code);
        assertEquals("请输入手机号!", toast());
        tap(R.id.btn_commit);
        assertEquals("请输入手机号!", toast());
        type(R.id.et_phone, "13800000002");
        tap(R.id.btn_commit);
        assertEquals("请输入验证码!", toast());

        // With a phone number now filled in, this tap sends the request, and the button stays
        // disabled from the click through the countdown.
        tap(R.id.tv_get_code);
        assertFalse("disabled while the code is on its way", getCode.isEnabled());
        assertTrue(AppTestSupport.idleUntil(() -> getCode.getText().toString().endsWith("秒后重新获取")));
        // The text can read 60 or 59, depending on whether the first countdown tick has run by the
        // time idleUntil returns.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("(59|60)秒后重新获取"));
        assertFalse(getCode.isEnabled());

        // A code the stub server never sent: the test expects the error toast, no token and the
        // screen left open.
        type(R.id.et_code, "000000x");
        tap(R.id.btn_commit);
        assertTrue(AppTestSupport.idleUntil(() -> "验证码错误".equals(toast())));
        assertTrue(AppPrefs.getAccessToken().isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void leavingWhileTheCodeIsOnItsWayClosesTheLoadingDialog() {
        // Built with its own controller instead of reusing the screen from setUp, so that it can
        // be paused, stopped and destroyed while the request is pending.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent(app)).setup();
        ((EditText) screen.get().findViewById(R.id.et_phone)).setText("13800000002");
        screen.get().findViewById(R.id.tv_get_code).performClick();
        // No looper run happens between the click and this capture, so the dialog is still the one
        // shown for the pending request.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.pause().stop().destroy();
        // Lets any dismissal posted during destroy run before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());
    }

    @Test
    public void cannotLogInOpensWeChatHelpDialog() {
        // Fetches and stores the app config before the help dialog is opened.
        AppPrefs.saveConfig((Config) AppTestSupport.outcome(DoctorApi.fetchAppConfig(app))[0]);
        tap(R.id.tv_can_not_login);
        AppTestSupport.settle(200);
        DialogFragment help = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("help_Dialog");
        assertNotNull("no help dialog", help);
        // Joins every text in the dialog window, so a failed assertion prints everything that was
        // on screen.
        String shown = String.join("|", AppTestSupport.texts(help.getDialog().getWindow().getDecorView()));
        assertTrue(shown, shown.contains("添加微信以获取帮助") && shown.contains("example_service"));
    }
}
