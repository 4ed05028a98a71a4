/*
 * Covers the new-thread screen. The first test sends a post from the community home with an image
 * and a captcha, then checks that the post tops the thread list. The second test covers the draft
 * kept in prefs under "ExperiencePost", the length limits on title and content, and the prompt on
 * leaving with changes. setUp starts the support server, clears the config prefs so a draft from
 * another test is not restored, and logs a user in. type writes both fields directly, and draftIs
 * polls until the stored draft matches both fields, counting a missing draft as no match.
 */
package com.evnotra.doctor.ui.bbs.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.bbs.BBSMainFragment;
import com.evnotra.doctor.ui.bbs.CommunityPostReplyActivityTest;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.AppPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendPostActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.clearConfigPrefs();
        AppTestSupport.logIn(app, "13800000001");
    }

    private static void type(Activity send, String title, String content) {
        ((EditText) send.findViewById(R.id.et_post_title)).setText(title);
        ((EditText) send.findViewById(R.id.et_post_content)).setText(content);
    }

    private static boolean draftIs(String title, String content) {
        return AppTestSupport.idleUntil(() -> {
            JSONObject draft = AppPrefs.getJsonCache("ExperiencePost");
            return draft != null && title.equals(draft.optString("title")) && content.equals(draft.optString("content"));
        });
    }

    @Test
    public void newThreadFromHomeWithImagePassesCaptchaOpensThePostWhichShowsInTheList() throws Exception {
        // The community home is hosted in CommonActivity; its send button starts SendPostActivity,
        // which is then launched from the captured intent.
        Activity home = AppTestSupport.launch(new Intent(app, CommonActivity.class).putExtra("clas", BBSMainFragment.class));
        home.findViewById(R.id.btn_send_post).performClick();
        SendPostActivity send = AppTestSupport.launch(AppTestSupport.nextStartedActivity());

        // The suffix makes the title differ between runs, so the list check below finds this post
        // first. With up to three digits the title has 11 to 14 characters, inside the 10 to 45
        // limit tested further down.
        String title = "促排期间的饮食注意事项" + System.nanoTime() % 1000;
        type(send, title, "促排期间要多吃高蛋白食物，多喝水，避免剧烈运动。");
        CommunityPostReplyActivityTest.pickImages(send, CommunityPostReplyActivityTest.pictureFile("post", 0xFF88AA33));
        // One picked image shows as "1/9", one of nine slots.
        assertEquals("1/9", ((TextView) send.findViewById(R.id.tv_img_num)).getText().toString());
        // The toolbar's right text submits, and the post is sent only once the captcha passes.
        send.toolBarHelper.getRightTextView().performClick();
        CommunityPostReplyActivityTest.passCaptcha(send);

        Intent opened = AppTestSupport.nextStartedActivity();
        // After a successful post the screen finishes and starts the post detail, whose intent
        // carries the new thread id as "tid".
        assertTrue(send.isFinishing());
        Activity detail = AppTestSupport.launch(opened);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(detail.getWindow().getDecorView()).contains(title)));
        int tid = opened.getIntExtra("tid", 0);
        // outcome returns the call's results; the first is the detail, and its first entry's
        // message must reference an uploaded file path.
        PostDetail post = (PostDetail) AppTestSupport.outcome(DoctorApi.fetchPostDetail(app, tid, 1, true, 0))[0];
        assertTrue(post.getData().get(0).getMessage().toString().contains("/static/files/"));

        @SuppressWarnings("unchecked")
        List<HomeFeedBean> all = (List<HomeFeedBean>) AppTestSupport.outcome(DoctorApi.fetchPostList(app, 0, 0, 1, 20, 0, true))[0];
        // The newest post comes first in the list.
        assertEquals(title, all.get(0).getSubject());
        assertTrue("the draft is cleared", AppTestSupport.idleUntil(() -> AppPrefs.getJsonCache("ExperiencePost") == null));
    }

    @Test
    public void draftSavedByButtonAndOnLeavingRestoredLimitsRefusedAndExitAsksFirst() {
        // Built through a controller rather than launched, so the pause below can be driven by
        // hand.
        ActivityController<SendPostActivity> first = Robolectric.buildActivity(SendPostActivity.class, new Intent(app, SendPostActivity.class)).setup();
        SendPostActivity send = first.get();
        type(send, "草稿标题一二三四五六", "草稿内容");
        send.findViewById(R.id.tv_draft).performClick();
        assertTrue(CommunityPostReplyActivityTest.toasted("保存成功，下次进入时将自动填充草稿内容"));
        assertTrue(draftIs("草稿标题一二三四五六", "草稿内容"));
        type(send, "离开时的标题", "离开时的内容");
        // Pausing saves whatever the fields hold, overwriting the draft the button saved.
        first.pause();
        assertTrue(draftIs("离开时的标题", "离开时的内容"));

        // A fresh screen restores the draft saved on pause.
        SendPostActivity again = AppTestSupport.launch(new Intent(app, SendPostActivity.class));
        assertEquals("离开时的标题", ((EditText) again.findViewById(R.id.et_post_title)).getText().toString());
        assertEquals("离开时的内容", ((EditText) again.findViewById(R.id.et_post_content)).getText().toString());

        // twenty holds 20 characters, the content minimum.
        String twenty = "一二三四五六七八九十一二三四五六七八九十";
        // {title, content, toast}; the title is trimmed, the content is not.
        String[][] refused = {
                {"  九个字的标题啊啊  ", twenty, "标题太短，至少输入10个字符"},
                {twenty + twenty + "一二三四五六", twenty, "标题太长，最多输入45个字符"},
                {"十个字的标题啊啊啊啊", twenty.substring(1), "内容太少，至少输入20个字符"},
                {"十个字的标题啊啊啊啊", new String(new char[5001]).replace('\0', '字'), "内容太多，最多输入5000个字符"},
        };
        // Worked cases: row 1 trims to fewer than 10 characters; row 2 has 20 + 20 + 6 = 46
        // characters, one over 45; row 3 has 19 characters of content; row 4 has 5001. Each case
        // must toast its message and must not reach the captcha fragment tagged "Validation".
        for (String[] c : refused) {
            type(again, c[0], c[1]);
            again.toolBarHelper.getRightTextView().performClick();
            assertTrue(c[2], CommunityPostReplyActivityTest.toasted(c[2]));
            assertNull(again.getSupportFragmentManager().findFragmentByTag("Validation"));
        }
        // 20 with its spaces is enough.
        type(again, "十个字的标题啊啊啊啊", "  " + twenty.substring(2));
        // Two spaces plus the last 18 characters of twenty make 20; acceptance shows as the
        // captcha fragment appearing.
        again.toolBarHelper.getRightTextView().performClick();
        assertTrue(AppTestSupport.idleUntil(() -> again.getSupportFragmentManager().findFragmentByTag("Validation") != null));

        // Back with changes asks first; 取消 leaves without saving them.
        again.onBackPressed();
        // Back with edited fields shows the "TAG_POST" dialog instead of finishing at once.
        assertTrue(AppTestSupport.idleUntil(() -> again.getSupportFragmentManager().findFragmentByTag("TAG_POST") != null));
        assertTrue(CommunityPostReplyActivityTest.tapText(again.getSupportFragmentManager().findFragmentByTag("TAG_POST").getView(), "取消"));
        assertTrue(again.isFinishing());
        // The stored draft is still the one saved on pause, not the values typed afterwards.
        assertTrue(draftIs("离开时的标题", "离开时的内容"));
    }
}
