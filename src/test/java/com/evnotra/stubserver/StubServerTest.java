/*
 * Runs the app's DoctorApi calls against the in-process StubServer and checks its rules. A login
 * accepts only the SMS code last sent to that phone, and only once. A new post appears in the
 * forum list and in its author's threads, and consecutive pages of the list do not overlap. As
 * used here, outcome gives an array holding the result first, or a code and message on failure.
 */
package com.evnotra.stubserver;

import static com.evnotra.doctor.AppTestSupport.outcome;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.entity.LoginInfo;
import com.evnotra.doctor.entity.VerifyCodeParams;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.DoctorApiTest;
import com.evnotra.doctor.ui.bbs.post.PostParam;
import com.google.gson.JsonElement;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    @Test
    public void loginTakesOnlyTheSmsCodeJustSentAndOnlyOnce() {
        StubServer server = AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        String phone = "13800000003";
        outcome(DoctorApi.requestVerifyCode(app, new VerifyCodeParams(phone)));
        String code = server.getLastSmsCode(phone);
        // Any code other than the real one will do. Choosing between two fixed values guarantees a
        // mismatch even when the server sent 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertArrayEquals(new Object[]{4001, "验证码错误"}, outcome(DoctorApi.login(app, phone, wrong)));
        LoginInfo login = (LoginInfo) outcome(DoctorApi.login(app, phone, code))[0];
        assertEquals(10003, login.getUid());
        assertFalse(login.hasAuthed());
        assertFalse(login.getAccess_token().isEmpty());
        // The same correct code now fails, so a code is used up by a successful login.
        assertArrayEquals(new Object[]{4001, "验证码错误"}, outcome(DoctorApi.login(app, phone, code)));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void newPostIsListedAndPagesHonourTheLimit() {
        Context app = RuntimeEnvironment.getApplication();
        // The fetchMyThreads call below, for uid 10001, expects this login's post, so this phone
        // must sign in as that account.
        AppTestSupport.logIn(app, "13800000001");
        // nanoTime makes the title unique per run, so a match by tid and title cannot come from an
        // earlier post.
        String title = "测试帖 " + System.nanoTime();
        JsonElement sent = (JsonElement) outcome(DoctorApi.sendPost2(app,
                new PostParam(1929, 201, 0, title, "内容", 0, null, "", "", "", "", "", "", 0)))[0];
        int tid = sent.getAsJsonObject().get("tid").getAsInt();
        // Asks for page 1 with 100 items so that the new post falls within the page.
        assertTrue(has((List<HomeFeedBean>) outcome(DoctorApi.fetchPostList(app, 0, 0, 1, 100, 0, true))[0], tid, title));
        assertTrue(has((List<HomeFeedBean>) outcome(DoctorApi.fetchMyThreads(app, 10001, 1, 100, 1))[0], tid, title));

        // Pages 1 and 2 with a limit of 2 must each hold exactly 2 posts, which needs at least 4
        // posts on the server. No post of page 2 may appear on page 1.
        List<HomeFeedBean> first = (List<HomeFeedBean>) outcome(DoctorApi.fetchPostList(app, 0, 0, 1, 2, 0, false))[0];
        List<HomeFeedBean> second = (List<HomeFeedBean>) outcome(DoctorApi.fetchPostList(app, 0, 0, 2, 2, 0, false))[0];
        assertEquals(2, first.size());
        assertEquals(2, second.size());
        for (HomeFeedBean bean : second) {
            assertFalse(has(first, bean.getTid(), bean.getSubject()));
        }
    }

    private static boolean has(List<HomeFeedBean> list, int tid, String title) {
        for (HomeFeedBean bean : list) {
            // Stops at the first bean with the tid, so a matching tid with a different subject
            // counts as absent.
            if (bean.getTid() == tid) return title.equals(bean.getSubject());
        }
        return false;
    }
}
