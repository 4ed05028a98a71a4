/*
 * Checks how ErrorHandlingObserver reacts to error codes. For 8002 (from a real call with an
 * expired token), 1000 and 8003, it must clear the saved access token and start LoginActivity. For
 * 4001, it only shows the message as a toast and leaves the token alone.
 */
package com.evnotra.doctor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.entity.LoginInfo;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.ui.login.LoginActivity;
import com.evnotra.doctor.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlingObserverTest {

    @Test
    public void loginCodesLogOutAndOpenLoginOthersOnlyToast() {
        Application app = RuntimeEnvironment.getApplication();
        LoginInfo login = AppTestSupport.logIn(app, "13800000002");
        // Expires the token on the server side only, so the next call fails with code 8002.
        AppTestSupport.server().expireToken(login.getAccess_token());
        // A one-element array so the anonymous observer can pass the code back out.
        int[] code = {0};
        DoctorApi.fetchUserInfo(app).subscribe(new ErrorHandlingObserver<UserInfo>() {
            @Override
            public void onError(int c, String msg) {
                code[0] = c;
                // Calling super keeps the default handling that the test checks.
                super.onError(c, msg);
            }
        });
        assertLoggedOutToLogin(AppTestSupport.nextStartedActivity());
        assertEquals(8002, code[0]);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());

        for (int c : new int[]{1000, 8003}) {
            // The token is saved again on each pass, so the empty token checked later proves this
            // code cleared it.
            AppPrefs.saveAccessToken("token");
            // Calls onError directly, with no network call behind it.
            new ErrorHandlingObserver<UserInfo>().onError(c, "m" + c);
            assertLoggedOutToLogin(shadowOf(app).getNextStartedActivity());
        }
        AppPrefs.saveAccessToken("token");
        new ErrorHandlingObserver<UserInfo>().onError(4001, "验证码错误");
        assertEquals("token", AppPrefs.getAccessToken());
        // Runs anything posted to the main thread, so a late LoginActivity start would show up
        // before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        AppPrefs.clearConfigPrefs(); // AppPrefs outlives the test: leave no made-up token behind
    }

    private static void assertLoggedOutToLogin(Intent next) {
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A logged-out token reads as an empty string, not null.
        assertEquals("", AppPrefs.getAccessToken());
    }
}
