/*
 * Robolectric tests for CommunityEditPostActivity, each logged in as the seeded doctor against the
 * app's server. One test opens the edit screen from a post's detail menu and checks the prefilled
 * title, content and image. It then saves through the captcha and feeds the result back, so the
 * detail screen reloads. The other test walks a table of length limits per post type, each refused
 * with its toast and no captcha. It also edits a reply floor by its pid and checks the server
 * copy.
 */
package com.evnotra.doctor.ui.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.widget.imageselector.ImageSelectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommunityEditPostActivityTest {

    /**
     * The application the tests launch intents from, set in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.clearConfigPrefs();
        AppTestSupport.logIn(app, "13800000001");
    }

    /** Taps the shown text in any (child) fragment's view, dialogs included. */
    private static boolean tapText(FragmentManager fm, String text) {
        for (Fragment f : fm.getFragments()) {
            // Operator precedence makes a fragment without a view still fall through to its child
            // fragments, searching every level depth first.
            if (f.getView() != null && CommunityPostReplyActivityTest.tapText(f.getView(), text)
                    || tapText(f.getChildFragmentManager(), text)) {
                return true;
            }
        }
        return false;
    }

    private static String detailText(PostDetail detail) {
        // Entry 0 of the post data is the main floor.
        return detail.getData().get(0).getMessage().toString();
    }

    @Test
    public void ownerEditsPostFromDetailPrefilledPassesCaptchaSavesAndDetailReloads() throws Exception {
        FragmentActivity detail = AppTestSupport.launch(PostDetailFragment.getLaunchIntent(app, 5001, false, 0));
        View screen = detail.getWindow().getDecorView();
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(screen).contains("试管婴儿前需要做哪些检查？")));
        detail.findViewById(R.id.iv_right).performClick();
        // The detail menu appears after the iv_right click, so the tap is retried until its edit
        // entry can be found.
        assertTrue(AppTestSupport.idleUntil(() -> tapText(detail.getSupportFragmentManager(), "编辑")));
        assertTrue(AppTestSupport.idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("EditDialog") != null));
        assertTrue(CommunityPostReplyActivityTest.tapText(detail.getSupportFragmentManager().findFragmentByTag("EditDialog").getView(), "确定"));
        // The edit screen is started for a result; this same intent is used below to hand
        // RESULT_OK back to the detail screen.
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        CommunityEditPostActivity edit = AppTestSupport.launch(open);

        EditText title = edit.findViewById(R.id.et_post_title);
        EditText content = edit.findViewById(R.id.et_post_content);
        assertEquals("试管婴儿前需要做哪些检查？", title.getText().toString());
        assertTrue(content.getText().toString().startsWith("很多患者问我试管前要做什么检查"));
        List<String> images = ((ImageSelectView) edit.findViewById(R.id.img_select)).getImages();
        // The single prefilled image is checked after saving to still be in the stored message.
        assertEquals(1, images.size());

        content.setText("试管前的检查：女方性激素六项、男方精液常规，另加甲功。");
        edit.toolBarHelper.getRightTextView().performClick();
        // The save click only brings up the captcha, and the save goes through once it is passed.
        CommunityPostReplyActivityTest.passCaptcha(edit);
        assertTrue(AppTestSupport.idleUntil(edit::isFinishing));
        assertTrue(CommunityPostReplyActivityTest.toasted("编辑成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Feeding RESULT_OK back to the detail screen is what makes it reload and show the new
        // text.
        shadowOf(detail).receiveResult(open, Activity.RESULT_OK, null);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(screen).stream().anyMatch(t -> t.contains("另加甲功"))));
        String saved = detailText((PostDetail) AppTestSupport.outcome(DoctorApi.fetchPostDetail(app, 5001, 1, true, 0))[0]);
        assertTrue(saved, saved.contains(images.get(0)));
    }

    @Test
    public void limitsByPostTypeRefusedWithTheirMessagesAndAFloorEditSavesByPid() throws Exception {
        // Ten characters plus two make a 12-character title, above the type-1 minimum of 10, so
        // that case reaches the content check, where 19 is under 20.
        String ten = "一二三四五六七八九十";
        // {post type, title, content length, toast}
        Object[][] cases = {
                {1, "短标题", 50, "标题太短，至少输入10个字符"},
                {1, repeat("标", 46), 50, "标题太长，最多输入45个字符"},
                {1, ten + "标题", 19, "正文太短，至少输入20个字符"},
                {1, "", 44, "正文太短，至少输入45个字符"},
                {1, "", 5001, "正文太长，最多输入5000个字符"},
                {3, "", 19, "正文太短，至少输入20个字符"},
                {4, "", 19, "正文太短，至少输入20个字符"},
                {4, "", 501, "正文太长，最多输入500个字符"},
                {0, "", 9, "正文太短，至少输入10个字符"},
                {0, "", 501, "正文太长，最多输入500个字符"},
        };
        for (Object[] c : cases) {
            CommunityEditPostActivity edit = AppTestSupport.launch(new Intent(app, CommunityEditPostActivity.class)
                    .putExtra("extra_data", 5002).putExtra("extra_data_4", (String) c[1]).putExtra("post_type", (int) c[0]));
            // An empty title hides the title row, and that also changes the type-1 content limits
            // to 45 to 5000 characters.
            assertEquals(((String) c[1]).isEmpty() ? View.GONE : View.VISIBLE, edit.findViewById(R.id.ll_title).getVisibility());
            ((EditText) edit.findViewById(R.id.et_post_content)).setText(repeat("字", (int) c[2]));
            edit.toolBarHelper.getRightTextView().performClick();
            assertTrue(Arrays.toString(c), CommunityPostReplyActivityTest.toasted((String) c[3]));
            AppTestSupport.settle(200);
            // A refused save never opens the captcha dialog.
            assertTrue(edit.getSupportFragmentManager().findFragmentByTag("Validation") == null);
        }
        // Post type 4 allows up to 5 images.
        assertEquals(5, ((ImageSelectView) AppTestSupport.launch(new Intent(app, CommunityEditPostActivity.class)
                .putExtra("extra_data", 5002).putExtra("post_type", 4)).findViewById(R.id.img_select)).getMaxNum());

        // The doctor's own floor on thread 5002, as a reply row's 编辑 opens it: no title, type 0; the quote
        // shows its second line, a text part with enabled 1 is left out.
        ArrayList<PostDetail.DataEntity.MessageEntity> parts = new Gson().fromJson("[{type:'quote',content:'回复 王女士\\n原来的话\\n'},"
                + "{type:'text',content:'恭喜！'},{type:'text',content:'（已编辑）',enabled:1}]",
                new TypeToken<ArrayList<PostDetail.DataEntity.MessageEntity>>() { }.getType());
        // extra_data_2 carries the floor's pid, and extra_data_3 carries the message parts to
        // prefill from.
        CommunityEditPostActivity floor = AppTestSupport.launch(new Intent(app, CommunityEditPostActivity.class).putExtra("extra_data", 5002)
                .putExtra("extra_data_2", 90004).putExtra("extra_data_3", parts).putExtra("extra_data_4", "").putExtra("post_type", 0));
        // The quote shows only the second line of its content, the text after the header line.
        assertEquals("原来的话", ((TextView) floor.findViewById(R.id.tv_quote)).getText().toString());
        EditText floorText = floor.findViewById(R.id.et_post_content);
        assertEquals("恭喜！", floorText.getText().toString());
        floorText.append("后续注意复查，按时用药。");
        floor.toolBarHelper.getRightTextView().performClick();
        CommunityPostReplyActivityTest.passCaptcha(floor);
        assertTrue(AppTestSupport.idleUntil(floor::isFinishing));
        PostDetail saved = (PostDetail) AppTestSupport.outcome(DoctorApi.fetchPostDetail(app, 5002, 1, true, 0))[0];
        // Data entry 1 is the edited floor; the main floor text is checked unchanged on the next
        // line.
        assertTrue(saved.getData().get(1).getMessage().toString().contains("按时用药"));
        assertTrue(detailText(saved).contains("移植后一定要放松心情"));
    }

    private static String repeat(String s, int n) {
        // Appends s until the length reaches n, then cuts to exactly n characters; for example,
        // repeat("标", 46) gives 46 characters, and n of 0 gives an empty string.
        StringBuilder b = new StringBuilder();
        while (b.length() < n) {
            b.append(s);
        }
        return b.substring(0, n);
    }
}
