package com.evnotra.doctor.ui.bbs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.AllPostTagBean;
import com.evnotra.doctor.entity.Config;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.entity.PostReplyParams;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.bbs.post.PostParam;
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.other.MainActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evnotra.doctor.util.AppPrefs;
import com.google.gson.JsonElement;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the community tests share: the app opened on the community tab as a seeded doctor, the rows of a post
 * list, posts and replies made through the app's own API, taps on texts shown in any window, and list gestures.
 */
public final class BbsSteps {

    public static final String DOCTOR = "13800000001";

    private BbsSteps() {
    }

    /** Logs in and keeps what the launcher caches (the config and the post tags). */
    public static void prepare(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        AppPrefs.clearConfigPrefs();
        AppTestSupport.logIn(app, phone);
        AppPrefs.saveConfig((Config) AppTestSupport.outcome(DoctorApi.fetchAppConfig(app))[0]);
        AppPrefs.saveAllPostTags((AllPostTagBean) AppTestSupport.outcome(DoctorApi.fetchAllPostTags(app, 0))[0]);
    }

    /** Opens the screen the app opens (MainActivity) and taps the community tab, until its first tab lists posts. */
    public static MainActivity openCommunityTab() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppTestSupport.launch(MainActivity.getIntent(app, MainActivity.TAB_WORKSHOP));
        main.findViewById(R.id.rb_bbs).performClick();
        assertTrue("the community tab never loaded", AppTestSupport.idleUntil(() -> {
            View list = currentList(main);
            return list != null && !rows(list).isEmpty();
        }));
        return main;
    }

    public static MainActivity openCommunity(String phone) {
        prepare(phone);
        return openCommunityTab();
    }

    public static BBSMainFragment home(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BBSMainFragment) {
                return (BBSMainFragment) f;
            }
        }
        return null;
    }

    /** The post list of the tab the pager shows. */
    public static RecyclerView currentList(FragmentActivity main) {
        BBSMainFragment home = home(main);
        if (home == null || home.getView() == null) {
            return null;
        }
        View page = currentPage(home);
        return page == null ? null : page.findViewById(R.id.lrv1);
    }

    /** The root view of the page the community pager shows. */
    public static View currentPage(BBSMainFragment home) {
        int item = home.vp1.getCurrentItem();
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && f.getUserVisibleHint() && f.isAdded()
                    && home.vp1.getAdapter().getPageTitle(item).equals(title(f))) {
                return f.getView();
            }
        }
        return null;
    }

    private static String title(Fragment f) {
        if (f instanceof BBSMoreTabFragment) {
            return "更多";
        }
        Object tab = f.getArguments() == null ? null : f.getArguments().getSerializable("bbs_tab");
        return tab == null ? null : ((com.evnotra.doctor.entity.BBSTabBean) tab).getName();
    }

    /** The shown post rows (their title views hold text) under the list. */
    public static List<View> rows(View list) {
        List<View> out = new ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView title = group.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && title.isShown() && title.getText().length() > 0) {
                out.add(group.getChildAt(i));
            }
        }
        return out;
    }

    public static List<String> titles(View list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /** The row whose title contains the text, or null. */
    public static View row(View list, String title) {
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().contains(title)) {
                return row;
            }
        }
        return null;
    }

    /** Taps the post's row on the community tab shown (scrolling to it) and opens the detail screen, until it loaded. */
    public static CommonActivity openPost(MainActivity main, String subject) {
        RecyclerView list = currentList(main);
        List<HomeFeedBean> feed = ((HomeFeedAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter()).getData();
        for (int i = 0; i < feed.size(); i++) {
            if (subject.equals(feed.get(i).getSubject())) {
                list.scrollToPosition(i + 1);
            }
        }
        AppTestSupport.settle(200);
        View row = row(list, subject);
        assertNotNull(subject + " not listed", row);
        row.performClick();
        CommonActivity detail = openNext(CommonActivity.class);
        assertTrue("the post never loaded", AppTestSupport.idleUntil(() -> {
            TextView shown = detail.findViewById(R.id.tv_subject);
            return shown != null && subject.equals(shown.getText().toString());
        }));
        return detail;
    }

    /** Opens a post's detail screen as a link or a push does, until it loaded. */
    public static CommonActivity openPost(int tid) {
        CommonActivity detail = AppTestSupport.launch(PostDetailFragment.getLaunchIntent(RuntimeEnvironment.getApplication(), tid, false, 0));
        assertTrue("the post never loaded", AppTestSupport.idleUntil(() -> {
            TextView shown = detail.findViewById(R.id.tv_subject);
            return shown != null && shown.getText().length() > 0;
        }));
        return detail;
    }

    /** Posts a thread as the logged-in user through the app's API; returns its tid. */
    public static int newPost(String subject, String message) {
        return newPost(subject, message, 695, null);
    }

    /** Posts a thread in the forum type (the stub files it under that tab), with poll options if not null. */
    public static int newPost(String subject, String message, int typeid, String pollOptions) {
        PostParam param = new PostParam(1929, typeid, 0, subject, message, 0, pollOptions, "t", "c", "v", "s", null, null, 0);
        JsonElement r = (JsonElement) AppTestSupport.outcome(DoctorApi.sendPost2(RuntimeEnvironment.getApplication(), param))[0];
        return r.getAsJsonObject().get("tid").getAsInt();
    }

    /** Replies to the post (pid 0) or to a floor through the app's API; returns the new pid. */
    public static int reply(int tid, int pid, String content) {
        PostReplyParams params = new PostReplyParams();
        params.setType(1);
        params.setTid(tid);
        params.setContent(content);
        if (pid > 0) {
            params.setPid(String.valueOf(pid));
        }
        JsonElement r = (JsonElement) AppTestSupport.outcome(DoctorApi.replyToPost(RuntimeEnvironment.getApplication(), params))[0];
        return r.getAsJsonObject().get("pid").getAsInt();
    }

    /** The first image URL of a seeded post's main floor (an image the stub server serves). */
    public static String seededImage() {
        PostDetail detail = (PostDetail) AppTestSupport.outcome(DoctorApi.fetchPostDetail(RuntimeEnvironment.getApplication(), 5001, 1, true, 0))[0];
        for (JsonElement part : detail.getMainFloor().getMessage().getAsJsonArray()) {
            if ("img".equals(part.getAsJsonObject().get("type").getAsString())) {
                return part.getAsJsonObject().get("content").getAsString();
            }
        }
        throw new AssertionError("no seeded image");
    }

    /** Opens the activity the app started last, as Android would. */
    public static <T extends Activity> T openNext(Class<?> expected) {
        Intent next = AppTestSupport.nextStartedActivity();
        assertNotNull("nothing was started", next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return AppTestSupport.launch(next);
    }

    /** The fragment of that class the activity hosts, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /** The shown view with exactly this text in any window (dialogs included), the newest window first. */
    public static TextView shownText(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        List<String> names = java.util.Arrays.asList(windows.getViewRootNames());
        for (int i = names.size() - 1; i >= 0; i--) {
            TextView found = find(windows.getRootView(names.get(i)), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text as a finger would: a list item through its list, else the view or its clickable parent. */
    public static void tap(String text) {
        AppTestSupport.settle(100);
        TextView view = shownText(text);
        assertNotNull("\"" + text + "\" is not shown", view);
        if (view.isClickable()) {
            view.performClick();
            AppTestSupport.settle(100);
            return;
        }
        View child = view;
        for (ViewParent p = view.getParent(); p instanceof View; child = (View) p, p = p.getParent()) {
            if (p instanceof AbsListView) {
                AbsListView list = (AbsListView) p;
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                AppTestSupport.settle(100);
                return;
            }
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        AppTestSupport.settle(100);
    }

    /** Scrolls the list until a view with the id shows under it (the first from the top) and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T scrollTo(RecyclerView list, int id) {
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            AppTestSupport.settle(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                View found = list.getChildAt(i).findViewById(id);
                if (found != null && found.isShown()) {
                    return (T) found;
                }
            }
        }
        throw new AssertionError("not in the list: " + list.getResources().getResourceEntryName(id));
    }

    /** Scrolls to the list's end and lets a finger flick it, so the list asks for its next page. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestSupport.settle(100);
        int x = list.getWidth() / 2;
        int y = list.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 200, 0));
        AppTestSupport.settle(100);
    }
}
