/*
 * Checks how the net layer's result handling turns answers into either data or an error code and
 * message. The outcome helper yields the data alone on success and a code with its message on
 * failure, as the assertions read it. Real app calls run first against the test server, then a
 * throwaway local HttpServer answers with any status it is asked for. A host that cannot be
 * resolved covers the network-failure case.
 */
package com.evnotra.lib.bznettools;

import static com.evnotra.doctor.AppTestSupport.outcome;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.entity.AppVersionInfo;
import com.evnotra.doctor.entity.VerifyCodeParams;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.util.AppPrefs;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Observable;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.GET;
import retrofit2.http.Path;

@RunWith(RobolectricTestRunner.class)
public class ResultTransformerTest {

    /** Paths of a tiny local server: every answer is {"error_code":0,"data":null}, sent with the status asked for. */
    interface Local {
        /**
         * The number in {status} becomes the HTTP status of the reply.
         */
        @GET("status/{status}")
        Observable<JsonElement> status(@Path("status") int status);

        /**
         * Always answers 200 with null data, but is typed as AppVersionInfo, so the null data has
         * to be reported as an error.
         */
        @GET("status/200")
        Observable<AppVersionInfo> nullData();
    }

    @Test
    public void callUnwrapsDataAndEveryFailureReachesOnErrorWithItsCode() throws Exception {
        AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        AppPrefs.clearConfigPrefs(); // no session (AppPrefs outlives a test): these calls need none
        // The version call unwraps the data object, whose app field must read "doctor".
        AppVersionInfo version = (AppVersionInfo) outcome(DoctorApi.fetchAppVersion(app))[0];
        assertEquals("doctor", version.app);
        // An empty phone number comes back from the server as code 4000 with its message.
        assertArrayEquals(new Object[]{4000, "请输入手机号"}, outcome(DoctorApi.requestVerifyCode(app, new VerifyCodeParams(""))));

        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
        HttpServer local = HttpServer.create(new InetSocketAddress(0), 0);
        local.createContext("/", ex -> {
            byte[] body = "{\"error_code\":0,\"error_message\":\"\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            // substring(8) skips "/status/", so "/status/404" answers with HTTP 404.
            ex.sendResponseHeaders(Integer.parseInt(ex.getRequestURI().getPath().substring(8)), body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        local.start();
        try {
            // The app's one OkHttpClient (with DoctorNetConfig) is built first; the caller's messages go with this Retrofit.
            DoctorApi.createRetrofit(null);
            // The base URL is apiUrl plus this server's port. The map gives code 1404 the caller's
            // own message.
            Local calls = RetrofitFactory.createRetrofit(ApiConfig.apiUrl + ":" + local.getAddress().getPort() + "/",
                    null, null, Collections.singletonMap(1404, "页面不存在")).create(Local.class);
            // Null data becomes -2000 rather than a success with nothing in it.
            assertArrayEquals(new Object[]{-2000, "服务器出错, data数据为空"}, outcome(calls.nullData()));
            assertArrayEquals(new Object[]{1500, "服务器异常，请反馈给管理员!"}, outcome(calls.status(500)));
            // In both HTTP failures shown, the code is the status plus 1000. A code found in the
            // caller's map takes that message in place of the default.
            assertArrayEquals(new Object[]{1404, "页面不存在"}, outcome(calls.status(404)));
            // The .invalid name never resolves, so the call fails as a network error with code
            // 1702.
            Local nowhere = RetrofitFactory.createRetrofit("http://no-such-host.invalid/", null, null, null).create(Local.class);
            assertArrayEquals(new Object[]{1702, "网络异常，请确认网络连接正常!"}, outcome(nowhere.status(200)));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            local.stop(0);
        }
    }
}
