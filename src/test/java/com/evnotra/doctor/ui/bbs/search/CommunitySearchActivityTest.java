/*
 * Covers the community search screen, reached from the home search box or launched directly. The
 * tests check hot tags that search on a tap, the result sections for wiki, users, topics and
 * threads with their "more" screens, and refusal of a keyword made only of special characters.
 * They also check paging of thread results and the search history kept in AppPrefs newest first,
 * with single delete and clear all. Each test starts the support server, clears config prefs so
 * the history starts empty, and logs in; search types the word into the search field and clicks
 * the search button.
 */
package com.evnotra.doctor.ui.bbs.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.bbs.BBSMainFragment;
import com.evnotra.doctor.ui.bbs.CommunityPostReplyActivityTest;
import com.evnotra.doctor.ui.bbs.post.PostParam;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.widget.TopBarSearchWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class CommunitySearchActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.clearConfigPrefs();
        AppTestSupport.logIn(app, "13800000001");
    }

    private static List<String> texts(Activity a) {
        return AppTestSupport.texts(a.getWindow().getDecorView());
    }

    private static void search(Activity a, String word) {
        ((EditText) a.findViewById(R.id.et_search)).setText(word);
        a.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void searchFromHomeByHotTagShowsWikiAnswersTopicsAndThreadsAndKeepsHistory() {
        Activity home = AppTestSupport.launch(new Intent(app, CommonActivity.class).putExtra("clas", BBSMainFragment.class));
        home.findViewById(R.id.tv_search_box).performClick();
        Activity search = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        GridView tags = search.findViewById(R.id.gv_tag);
        // The hot tag grid is filled from the server; four tags mark the load as done.
        assertTrue(AppTestSupport.idleUntil(() -> tags.getCount() == 4));

        // Tapping a tag searches with its text, which also becomes the only history entry.
        tags.performItemClick(null, 0, 0);
        assertTrue(AppTestSupport.idleUntil(() -> texts(search).contains("试管婴儿前需要做哪些检查？")));
        List<String> shown = texts(search);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("试管婴儿", "张医生 示例生殖中心", "试管婴儿经验")));
        // No user matches this tag, so the user section stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.ll_user_box).getVisibility());
        assertEquals(Arrays.asList("试管婴儿"), AppPrefs.getHistoryStrs());
        // more than five topics match: 更多 opens the topic search
        View moreTopics = search.findViewById(R.id.btn_thread_topic_more_result);
        assertEquals(View.VISIBLE, moreTopics.getVisibility());
        moreTopics.performClick();
        Intent topics = AppTestSupport.nextStartedActivity();
        assertEquals(TopicSearchActivity.class.getName(), topics.getComponent().getClassName());

        RecyclerView list = search.findViewById(R.id.community_search_list);
        // Only rows laid out as children are searched, so the question must be on screen; each
        // matching row is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains("试管婴儿前需要做哪些检查？")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent thread = AppTestSupport.nextStartedActivity();
        // The thread screen receives the clicked thread's id as "tid".
        assertEquals(5001, thread.getIntExtra("tid", 0));
    }

    @Test
    public void historyAddedDeletedClearedSpecialOnlyRefusedUsersMoreAndThreadsPaged() throws Exception {
        Activity search = AppTestSupport.launch(new Intent(app, CommunitySearchActivity.class));
        // A keyword of only symbols and a space is refused with a toast, and nothing reaches the
        // history.
        search(search, "!@#￥%…… ");
        assertTrue(CommunityPostReplyActivityTest.toasted("请输入关键词～(特殊字符是不能检索的哦～)"));
        assertTrue(AppPrefs.getHistoryStrs().isEmpty());

        search(search, "多囊");
        assertTrue(AppTestSupport.idleUntil(() -> texts(search).containsAll(Arrays.asList("多囊卵巢综合征", "李医生 示例生殖中心"))));
        search(search, "医生");
        assertTrue(AppTestSupport.idleUntil(() -> texts(search).contains("新注册医生")));
        // The wiki section stays hidden for this keyword.
        assertEquals(View.GONE, search.findViewById(R.id.ll_wiki_box).getVisibility());
        search.findViewById(R.id.btn_user_more_result).performClick();
        Intent users = AppTestSupport.nextStartedActivity();
        assertEquals(UserSearchActivity.class.getName(), users.getComponent().getClassName());
        // The user search screen gets the current keyword.
        assertEquals("医生", users.getStringExtra("keyword"));

        // 21 threads with one word: the second page holds the last.
        String word = "翻页词" + System.nanoTime() % 10000;
        for (int i = 0; i < 21; i++) {
            AppTestSupport.outcome(DoctorApi.sendPost2(app, new PostParam(1929, 728, 0, word + "标题" + i, word + "的正文内容",
                    0, null, null, null, null, null, null, null, 0)));
        }
        // The surrounding spaces and the full-width "！" are dropped before searching, since the
        // history stores the bare word.
        search(search, "  " + word + "！");
        RecyclerView list = search.findViewById(R.id.community_search_list);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 20));
        int firstPage = list.getAdapter().getItemCount();
        // After scrolling to the last item, an idle scroll state is dispatched by hand to trigger
        // load-more. The second page adds exactly one item, the 21st thread.
        list.scrollToPosition(firstPage - 1);
        AppTestSupport.settle(200);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == firstPage + 1));
        // History is newest first: the word, then 医生, then 多囊; the refused search added nothing.
        assertEquals(Arrays.asList(word, "医生", "多囊"), AppPrefs.getHistoryStrs());

        // Back to the history pane: delete one, then clear all.
        ((TopBarSearchWidget) search.findViewById(R.id.tbsw_1)).setSearchWord("");
        ListView history = search.findViewById(R.id.community_search_history_list);
        assertEquals(3, history.getAdapter().getCount());
        // getView builds the row for position 1, "医生", and its delete button removes that entry
        // from both the prefs and the adapter.
        history.getAdapter().getView(1, null, history).findViewById(R.id.btn_delete).performClick();
        assertEquals(Arrays.asList(word, "多囊"), AppPrefs.getHistoryStrs());
        assertEquals(2, history.getAdapter().getCount());
        search.findViewById(R.id.community_search_history_clear).performClick();
        assertTrue(AppPrefs.getHistoryStrs().isEmpty());
        // Clearing all entries hides the whole history layout.
        assertEquals(View.GONE, search.findViewById(R.id.community_search_history_layout).getVisibility());
    }
}
