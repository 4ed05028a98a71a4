package com.evnotra.doctor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.entity.LoginInfo;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.entity.VerifyCodeParams;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.lib.bznettools.ErrorObserver;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoctorApiTest {

    @Test
    public void callReachesTheOfficeHostWithTheTokenAndComesBackAsEntity() {
        Context app = RuntimeEnvironment.getApplication();
        logIn(app, "13800000001");
        // user/info answers only a known access_token, on the host its "base-url:api" header names
        Object[] out = outcome(DoctorApi.fetchUserInfo(app));
        assertTrue(String.valueOf(out[1]), out[0] instanceof UserInfo);
        UserInfo info = (UserInfo) out[0];
        assertEquals(10001, info.getUid());
        assertEquals(1, info.getHospital_id());
    }

    /** Logs in as LoginActivity does: SMS code, login, then the token, uid and authentication saved. */
    public static LoginInfo logIn(Context context, String phone) {
        AppTestSupport.server();
        outcome(DoctorApi.requestVerifyCode(context, new VerifyCodeParams(phone)));
        Object[] out = outcome(DoctorApi.login(context, phone, AppTestSupport.server().getLastSmsCode(phone)));
        LoginInfo login = (LoginInfo) out[0];
        AppPrefs.saveAccessToken(login.getAccess_token());
        AppPrefs.saveUid(login.getUid());
        AppPrefs.saveDoctorAuth(login.hasAuthed());
        return login;
    }

    /**
     * Subscribes as the app does and runs the main looper until the call ends: {data} on success,
     * {code, message} as ErrorObserver.onError(int, String) got them on failure.
     */
    public static <T> Object[] outcome(Observable<T> call) {
        Object[] out = new Object[2];
        boolean[] done = {false};
        call.subscribe(new ErrorObserver<T>() {
            @Override
            public void onNext(T value) {
                out[0] = value;
            }

            @Override
            public void onError(int code, String message) {
                out[0] = code;
                out[1] = message;
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        assertTrue("the call never ended", AppTestSupport.idleUntil(() -> done[0]));
        return out;
    }
}
