/*
 * Exercises the Mine tab of the main screen and the lists and actions it opens, starting from the
 * logged-in main screen of MyHospitalFragmentTest. openMine, mine and the text helpers are shared
 * with MyDataActivityTest and WalletFragmentTest. openMine selects the tab between fixed waits,
 * and mine finds the tab's own view because other tabs reuse the same ids. The tests read labels
 * through text, follow started intents into CommonActivity, and switch TabLayout tabs to check
 * each list's rows or empty message.
 */
package com.evnotra.doctor.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.hospital.MyHospitalFragmentTest;
import com.evnotra.doctor.ui.login.LoginActivity;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** The main screen on its Mine tab, once the app has refreshed the stored user. */
    static MainActivity openMine() {
        MainActivity main = MyHospitalFragmentTest.openMain();
        // Waits 500 ms before the tab click and 300 ms after it, so the tab is selected only once
        // the refresh has had time to finish.
        AppTestSupport.settle(500);
        main.findViewById(R.id.rb_mime).performClick();
        AppTestSupport.settle(300);
        return main;
    }

    /** The Mine tab's own view (other tabs use the same view ids). */
    static View mine(MainActivity main) {
        // Searches the activity's fragments instead of the activity, where findViewById could
        // return a view of another tab with the same id.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        // Fails the test rather than returning null when no MineFragment is attached.
        throw new AssertionError("no Mine tab");
    }

    @Test
    public void mineTabShowsTheStoredUserAndItsCountsOpenMyLists() {
        MainActivity main = openMine();
        // Read from AppPrefs, so the post and reply counts are compared with whatever the stored
        // user holds, not with fixed numbers.
        UserInfo user = AppPrefs.getUserInfo();
        assertEquals("张医生", text(mine(main), R.id.tv_name));
        assertEquals("主任医师", text(mine(main), R.id.tv_des));
        assertEquals(user.getThread_count() + "篇", text(mine(main), R.id.tv_post_count));
        assertEquals(user.getReply_count() + "篇", text(mine(main), R.id.tv_reply_count));
        assertEquals("1篇", text(mine(main), R.id.tv_like_count));   // the seeded doctor liked one post

        mine(main).findViewById(R.id.ll_reply).performClick();
        Intent lists = AppTestSupport.nextStartedActivity();
        // The intent names the fragment class under the extra clas, and CommonActivity hosts that
        // class.
        assertEquals(MyPostReplysListFragment.class, lists.getSerializableExtra("clas"));
        CommonActivity mine = AppTestSupport.launch(lists);
        View root = mine.findViewById(R.id.vp_1);
        // the reply is the row's text; what it answers is quoted with its author
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(root).contains("不客气，有问题随时问。")));
        MyHospitalFragmentTest.assertShows(root, "王女士: 谢谢医生，很有用！");
        ((TabLayout) mine.findViewById(R.id.tab_layout)).getTabAt(0).select();
        MyHospitalFragmentTest.assertShows(root, "试管婴儿前需要做哪些检查？");
        ((TabLayout) mine.findViewById(R.id.tab_layout)).getTabAt(2).select();
        MyHospitalFragmentTest.assertShows(root, "第一次移植成功了，分享一下经验");

        // the post is unliked from its row; a refresh then shows the empty list
        LikeFragment likes = null;
        // LikeFragment is a child of the fragment in R.id.container, so it is found through that
        // fragment's child manager; if there were several, the loop would keep the last match.
        for (Fragment f : mine.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
            if (f instanceof LikeFragment) likes = (LikeFragment) f;
        }
        likes.getView().findViewById(R.id.rl_like).performClick();
        // Polls the server until the like list is empty, so the refresh below cannot run before
        // the unlike request has finished.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.outcome(DoctorApi.fetchMyLikes(mine, 1, 10))[0].equals(Collections.emptyList())));
        // Reloads the list so that it reflects the now-empty server result.
        likes.lrv1.refresh();
        MyHospitalFragmentTest.assertShows(root, "你还没有喜欢过帖子哦");
        assertFalse(AppTestSupport.texts(root).contains("第一次移植成功了，分享一下经验"));
    }

    @Test
    public void theTabShowsTheStoredUserAgainOnResume() {
        // Takes the controller rather than only the activity, so the test can pause and resume it.
        ActivityController<MainActivity> controller = MyHospitalFragmentTest.mainController();
        MainActivity main = controller.get();
        AppTestSupport.settle(500);
        main.findViewById(R.id.rb_mime).performClick();
        AppTestSupport.settle(300);
        // Round-trips the stored user through a Gson JSON tree to change two fields without
        // setters, then saves the edited copy.
        JsonObject json = new Gson().toJsonTree(AppPrefs.getUserInfo()).getAsJsonObject();
        json.addProperty("username", "改名医生");
        // Gives the amount label a value to format; only its ¥ prefix is checked.
        json.addProperty("total_amount", 123456);
        AppPrefs.saveUserInfo(new Gson().fromJson(json, UserInfo.class));
        // Waits until the saved change is visible through AppPrefs before resuming.
        assertTrue(AppTestSupport.idleUntil(() -> "改名医生".equals(AppPrefs.getUserInfo().getUsername())));
        // Pausing and resuming makes the tab show the stored user again, with the new name.
        controller.pause().resume();
        assertEquals("改名医生", text(mine(main), R.id.tv_name));
        assertTrue(text(mine(main), R.id.tv_amount).startsWith("¥"));
    }

    @Test
    public void exitLogsOutAndOpensLogin() {
        MainActivity main = openMine();
        mine(main).findViewById(R.id.btn_exit).performClick();
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(TextUtils.isEmpty(AppPrefs.getAccessToken()));
    }

    @Test
    public void myListsOfAUserWithNothingShowTheirEmptyViews() {
        Application app = RuntimeEnvironment.getApplication();
        // Logs in the other seeded phone, whose post, reply and like lists are all empty here.
        AppTestSupport.logIn(app, "13800000003");
        // launch starts from the application, so the started intent is read from the application's
        // shadow.
        MyPostReplysListFragment.launch(app, 0);
        CommonActivity mine = AppTestSupport.launch(shadowOf(app).getNextStartedActivity());
        View root = mine.findViewById(R.id.vp_1);
        MyHospitalFragmentTest.assertShows(root, "你还没有发表过帖子哦");
        ((TabLayout) mine.findViewById(R.id.tab_layout)).getTabAt(1).select();
        MyHospitalFragmentTest.assertShows(root, "你还没有回复过帖子哦");
        ((TabLayout) mine.findViewById(R.id.tab_layout)).getTabAt(2).select();
        MyHospitalFragmentTest.assertShows(root, "你还没有喜欢过帖子哦");
    }

    /**
     * Looks up the id in the activity's whole window; the View overload below limits the search to
     * one subtree.
     */
    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the id is not found.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
