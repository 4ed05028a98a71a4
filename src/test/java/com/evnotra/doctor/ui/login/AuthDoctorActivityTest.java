/*
 * Covers the screen shown to a doctor who is logged in but not yet authenticated. It has a service
 * card whose button copies a WeChat id and opens WeChat, and an enter button that refreshes the
 * login info and goes to the main screen only once authentication has come through. It also has a
 * double back press to exit and a link back to login. tap clicks a view and idles the main looper,
 * so work posted by the click runs before the assertions.
 */
package com.evnotra.doctor.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthDoctorActivityTest {

    private Application app;
    private AuthDoctorActivity auth;

    /** The state LoginActivity leaves for a doctor not yet authenticated: the config cached, the token saved. */
    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.clearConfigPrefs();
        AppPrefs.saveConfig((Config) AppTestSupport.outcome(DoctorApi.fetchAppConfig(app))[0]);
        AppTestSupport.logIn(app, "13800000003");
        // Removing "userInfo" leaves only the token, so entering must fetch the user info again;
        // the later wait on getUserInfo checks this.
        AppPrefs.removeConfigKey("userInfo");
        auth = AppTestSupport.launch(new Intent(app, AuthDoctorActivity.class));
    }

    private void tap(int id) {
        auth.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cardCopiesWeChatIdAndEnterOpensMainScreenOnlyOnceAuthenticated() {
        assertEquals("示例客服", ((TextView) auth.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("微信号: example_service", ((TextView) auth.findViewById(R.id.tv_wechat)).getText().toString());

        tap(R.id.btn_go_wechat);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制官方微信号，即将进入微信", ShadowToast.getTextOfLatestToast());
        // WeChat is opened after a delay, so the looper is advanced 2 seconds before the next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent wechat = shadowOf(app).getNextStartedActivity();
        assertNotNull("WeChat is not opened after 2 s", wechat);
        assertEquals("weixin://", wechat.getDataString());

        // still not authenticated: the login info is refreshed, the screen stays
        tap(R.id.btn_enter);
        assertTrue("the user info is stored", AppTestSupport.idleUntil(() -> AppPrefs.getUserInfo() != null));
        assertFalse(AppPrefs.isDoctorAuth());
        // With authentication still missing, no activity starts and the screen stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(auth.isFinishing());

        // a doctor whose authentication came through since the last login
        AppTestSupport.logIn(app, "13800000001");
        // Logs in as an authenticated doctor but resets the local flag, so only the refreshed
        // login info can let enter pass; the flag is true afterwards.
        AppPrefs.saveDoctorAuth(false);
        tap(R.id.btn_enter);
        Intent main = AppTestSupport.nextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(auth.isFinishing());
        assertTrue(AppPrefs.isDoctorAuth());
    }

    @Test
    public void backTwiceExitsAndBackLinkReturnsToLogin() {
        auth.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The first back press only shows the toast, and a second one finishes the screen.
        assertEquals("再按一次退出播种医生", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());
        auth.onBackPressed();
        assertTrue(auth.isFinishing());

        AuthDoctorActivity again = AppTestSupport.launch(new Intent(app, AuthDoctorActivity.class));
        // The back link starts LoginActivity and finishes this screen.
        again.findViewById(R.id.tv_back).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
