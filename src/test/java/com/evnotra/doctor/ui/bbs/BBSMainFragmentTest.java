/*
 * Robolectric tests for the community home screen inside MainActivity, driven through BbsSteps.
 * Each test sets up the server, logs in a seeded doctor with prepare and seeds posts with newPost.
 * Only then does it open the community tab, because the first tab loads its posts as it opens.
 * Checks read the TabLayout titles, the page the pager shows, the feed adapter's data and the tab
 * list cached in AppPrefs. Where order matters, they compare against lists fetched straight from
 * DoctorApi.
 */
package com.evnotra.doctor.ui.bbs;

import static com.evnotra.doctor.ui.bbs.BbsSteps.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.BBSTabBean;
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.entity.BBSUserInfo;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.bbs.post.SendPostActivity;
import com.evnotra.doctor.ui.bbs.search.CommunitySearchActivity;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.lib.utilandview.dialog.addresspicker.AddressPickerDialog;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BBSMainFragmentTest {

    /** Job: the header's shortcuts, the server's tabs, the first tab's posts; search box and send button open their screens. */
    @Test
    public void homeShowsEntriesTabsAndPostsAndOpensSearchAndNewThread() {
        // The server is set up before login and seeding, since prepare and newPost both go through
        // the app's API.
        AppTestSupport.server();
        BbsSteps.prepare(DOCTOR);
        // The nanoTime suffix makes the subject unique, so the startsWith check below can only
        // match this run's post.
        BbsSteps.newPost("首页能看到的新帖" + System.nanoTime(), "新帖正文");
        MainActivity main = BbsSteps.openCommunityTab();
        View home = BbsSteps.home(main).getView();

        assertTrue(AppTestSupport.texts(home.findViewById(R.id.ev_1)).contains("医生指南"));
        assertEquals("[全部, 同城, 试管婴儿, 经验分享, 更多]", tabTitles(home).toString());
        // The tab list reaches AppPrefs separately from the TabLayout, so its size is polled on
        // its own; 5 matches the five titles above.
        assertTrue(AppTestSupport.idleUntil(() -> cachedTabs().size() == 5));
        // The new post heads the first tab's list, which openCommunityTab has already waited to
        // show rows.
        assertTrue(BbsSteps.titles(BbsSteps.currentList(main)).get(0).startsWith("首页能看到的新帖"));

        home.findViewById(R.id.tv_search_box).performClick();
        // Each click's started intent is read right after the click, so the second check sees the
        // send screen's intent and not the search one.
        assertEquals(CommunitySearchActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_send_post).performClick();
        assertEquals(SendPostActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }

    /** Job: a pull brings in what was posted since, and scrolling to the end loads the next page of 20. */
    @Test
    public void pullRefreshesAndScrollingToTheEndLoadsTheNextPage() {
        AppTestSupport.server();
        BbsSteps.prepare(DOCTOR);
        // Sixteen new posts make sure the first page is full, so its adapter holds exactly the
        // page size of 20 and a second page exists to load.
        for (int i = 0; i < 16; i++) {
            BbsSteps.newPost("分页用帖子" + i, "正文");
        }
        MainActivity main = BbsSteps.openCommunityTab();
        RecyclerView list = BbsSteps.currentList(main);
        assertEquals(20, inner(list).getItemCount());

        String fresh = "下拉后出现的帖子" + System.nanoTime();
        BbsSteps.newPost(fresh, "正文");
        // What a pull at the top runs (the LRecyclerView stand-in takes a long list's zero-height refresh header
        // for content above, so a pull gesture there is read as a scroll).
        ((LRecyclerView) list).refresh();
        // The fresh post is listed while the count stays at 20, so a refresh replaces page 1
        // rather than appending to it.
        assertTrue(AppTestSupport.idleUntil(() -> feedTitles(list).contains(fresh)));
        assertEquals(20, inner(list).getItemCount());

        // a post arriving meanwhile pushes page 1's last post onto page 2: the "all" tab shows it once only
        BbsSteps.newPost("翻页前又来的帖子" + System.nanoTime(), "正文");
        // scrollToEnd flicks past the last row, which is what asks the list for page 2.
        BbsSteps.scrollToEnd(list);
        assertTrue("no second page", AppTestSupport.idleUntil(() -> inner(list).getItemCount() > 20));
        List<String> titles = feedTitles(list);
        // Equal sizes of the list and its HashSet mean no subject repeats, so the post pushed from
        // page 1 to page 2 was not added twice.
        assertEquals(titles.toString(), titles.size(), new java.util.HashSet<>(titles).size());
    }

    /** Job: the sort choice reloads the open tabs in that order. */
    @Test
    public void sortChoiceReordersTheOpenTabs() {
        MainActivity main = BbsSteps.openCommunity(DOCTOR);
        // Same tab type and bind id, sort orders 0 and 2; the two lists must differ in their first
        // post, or a reorder could not be seen.
        List<String> newest = serverTitles(1, 1, 0);
        List<String> hottest = serverTitles(1, 1, 2);
        assertNotEquals(newest.get(0), hottest.get(0));

        BbsSteps.home(main).getView().findViewById(R.id.ib_show).performClick();
        BbsSteps.tap("最热门帖");
        // The shown first tab is compared with the server's order-2 list for type 0, bind 0, so
        // only the new sort can make them agree.
        assertTrue(AppTestSupport.idleUntil(() -> serverTitles(0, 0, 2).get(0).equals(BbsSteps.titles(BbsSteps.currentList(main)).get(0))));
        // the neighbouring tab, already open, got the new order too
        selectTab(main, 1);
        assertTrue(AppTestSupport.idleUntil(() -> BbsSteps.currentList(main) != null
                && !BbsSteps.titles(BbsSteps.currentList(main)).isEmpty()
                && hottest.get(0).equals(BbsSteps.titles(BbsSteps.currentList(main)).get(0))));
    }

    /** Job: a doctor with no city sets one on the same-city tab through the address picker; it is saved and the tab opens. */
    @Test
    public void sameCityTabSetsTheCityThroughThePicker() {
        // A second seeded doctor, whose same-city page shows the no-location text instead of a
        // list.
        MainActivity main = BbsSteps.openCommunity("13800000002");
        selectTab(main, 1);
        View page = BbsSteps.currentPage(BbsSteps.home(main));
        assertTrue(AppTestSupport.texts(page).contains("无法获取到位置信息"));

        page.findViewById(R.id.btn_set_city).performClick();
        // The picker lives in a child fragment of one of home's child fragments, and pickerOf
        // searches both levels.
        AddressPickerDialog picker = pickerOf(main);
        picker.getView().findViewById(R.id.tv_config).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> {
            View now = BbsSteps.currentPage(BbsSteps.home(main));
            // Done only when the on-city prompt is hidden and the post list lrv1 is shown in its
            // place.
            return now != null && !now.findViewById(R.id.ll_on_city).isShown() && now.findViewById(R.id.lrv1).isShown();
        }));
        // The city is read back from the server profile, so this proves it was saved and not only
        // shown.
        BBSUserInfo me = (BBSUserInfo) AppTestSupport.outcome(DoctorApi.fetchPersonInfo(main))[0];
        String city = me.getPersonInfor().city;
        assertFalse(city == null || city.isEmpty());
        // Setting the city also updates the cached same-city tab, whose bind_id goes from 0 to a
        // real circle id.
        assertTrue(AppTestSupport.idleUntil(() -> cachedTabs().get(1).getBind_id() > 0));
    }

    /**
     * Rules: cached tabs are shown without asking the server until the city changes (the broadcast MyDataActivity
     * sends); a same-city circle not yet open; the "more" tab needs no sort.
     */
    @Test
    public void cachedTabsServeUntilTheCityChangesAndTheMoreTabHasNoSort() {
        AppTestSupport.server();
        BbsSteps.prepare(DOCTOR);
        List<BBSTabBean> cached = new ArrayList<>();
        // Three tabs, all with bind_id 0, are cached before the screen opens; seeing exactly these
        // three below proves the server's five were not fetched.
        cached.add(new Gson().fromJson("{\"name\":\"全部\",\"type\":0,\"bind_id\":0}", BBSTabBean.class));
        cached.add(new Gson().fromJson("{\"name\":\"同城\",\"type\":1,\"bind_id\":0}", BBSTabBean.class));
        cached.add(new Gson().fromJson("{\"name\":\"更多\",\"type\":3,\"bind_id\":0}", BBSTabBean.class));
        AppPrefs.saveBBSTabs(cached);
        assertTrue(AppTestSupport.idleUntil(() -> cachedTabs().size() == 3));
        MainActivity main = BbsSteps.openCommunityTab();
        View home = BbsSteps.home(main).getView();
        assertEquals("[全部, 同城, 更多]", tabTitles(home).toString());

        // a city whose same-city circle is not open yet
        selectTab(main, 1);
        View city = BbsSteps.currentPage(BbsSteps.home(main));
        // Tab 1 still has bind_id 0 while this doctor has a city, so it shows the
        // circle-not-created text and, unlike a doctor with no city, no set-city button.
        assertTrue(AppTestSupport.texts(city).contains("您所在地区的同城圈暂未创建"));
        assertFalse(city.findViewById(R.id.btn_set_city).isShown());

        selectTab(main, 2);
        home.findViewById(R.id.ib_show).performClick();
        // On the more tab the sort button only toasts; no sort choice opens.
        assertTrue(AppTestSupport.idleUntil(() -> "当前页面无需排序".equals(ShadowToast.getTextOfLatestToast())));

        // The city-changed broadcast drops the cache, and the tabs are fetched again: five titles
        // on screen and five in the cache.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.evnotra.ivfassist.ui.bbs.CityChangedBrocastReceiver"));
        assertTrue(AppTestSupport.idleUntil(() -> tabTitles(home).size() == 5));
        assertTrue(AppTestSupport.idleUntil(() -> cachedTabs().size() == 5));
    }

    /**
     * Reads the adapter's data rather than the views, so rows scrolled off screen are counted too,
     * unlike BbsSteps.titles, which only sees shown rows.
     */
    private static List<String> feedTitles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (HomeFeedBean b : ((HomeFeedAdapter) inner(list)).getData()) {
            out.add(b.getSubject());
        }
        return out;
    }

    /**
     * The list's adapter is the LRecyclerViewAdapter wrapper, so counts are taken from the feed
     * adapter inside it.
     */
    private static RecyclerView.Adapter inner(RecyclerView list) {
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
    }

    private static List<String> tabTitles(View home) {
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    /**
     * Selecting a tab does not wait on its own; the page lookup and settle(300) let the pager
     * attach and show the new page before callers read it.
     */
    private static void selectTab(MainActivity main, int index) {
        ((TabLayout) BbsSteps.home(main).getView().findViewById(R.id.tab_layout)).getTabAt(index).select();
        AppTestSupport.idleUntil(() -> BbsSteps.currentPage(BbsSteps.home(main)) != null);
        AppTestSupport.settle(300);
    }

    @SuppressWarnings("unchecked")
    private static List<BBSTabBean> cachedTabs() {
        // The cached list is the first element of the outcome.
        return (List<BBSTabBean>) AppTestSupport.outcome(AppPrefs.getBBSTabs())[0];
    }

    @SuppressWarnings("unchecked")
    private static List<String> serverTitles(int type, int bindId, int order) {
        // Page 1, 20 posts, the given sort order: the same page size the feed shows.
        List<HomeFeedBean> feed = (List<HomeFeedBean>) AppTestSupport.outcome(DoctorApi.fetchPostList(
                RuntimeEnvironment.getApplication(), type, bindId, 1, 20, order, false))[0];
        List<String> out = new ArrayList<>();
        for (HomeFeedBean b : feed) {
            out.add(b.getSubject());
        }
        return out;
    }

    private static AddressPickerDialog pickerOf(MainActivity main) {
        // A one-element array lets the lambda hand the found dialog back; only a dialog whose view
        // exists counts, and the last match found wins.
        AddressPickerDialog[] found = new AddressPickerDialog[1];
        assertTrue("no address picker", AppTestSupport.idleUntil(() -> {
            for (Fragment f : BbsSteps.home(main).getChildFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof AddressPickerDialog && c.getView() != null) {
                        found[0] = (AddressPickerDialog) c;
                    }
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }
}
