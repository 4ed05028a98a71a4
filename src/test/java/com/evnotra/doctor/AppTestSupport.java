package com.evnotra.doctor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.doctor.entity.LoginInfo;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.entity.VerifyCodeParams;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.lib.bznettools.ErrorObserver;
import com.evnotra.stubserver.StubServer;

import io.reactivex.Observable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start runner share: the stub server on this machine's port 80, waiting for the app's
 * network results on the main looper, following the activities the app starts, and reading a screen's texts.
 */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    /** The stub server, started once per JVM on port 80 (the office environment's host is this machine). */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(80);
            } catch (IOException e) {
                throw new IllegalStateException("the stub server could not start on port 80", e);
            }
        }
        return server;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds or ten seconds have passed. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            looper.idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            looper.idleFor(Duration.ofMillis(100));
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Lets the app's background work and the main looper run for the given real time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** The next activity the app started, or null after ten seconds. */
    public static Intent nextStartedActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views under the view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** Logs in as LoginActivity does: SMS code, login, then the token, uid and authentication saved. */
    public static LoginInfo logIn(Context context, String phone) {
        server();
        outcome(DoctorApi.requestVerifyCode(context, new VerifyCodeParams(phone)));
        Object[] out = outcome(DoctorApi.login(context, phone, server().getLastSmsCode(phone)));
        LoginInfo login = (LoginInfo) out[0];
        AppPrefs.saveAccessToken(login.getAccess_token());
        AppPrefs.saveUid(login.getUid());
        AppPrefs.saveDoctorAuth(login.hasAuthed());
        Object[] user = outcome(DoctorApi.fetchUserInfo(context));
        if (user[0] instanceof UserInfo) {
            AppPrefs.saveUserInfo((UserInfo) user[0]);
        }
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

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
