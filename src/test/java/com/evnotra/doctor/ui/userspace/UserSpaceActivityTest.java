/*
 * Tests a user's space screen: header fields, tabs for consultations, posts and replies, and their
 * empty states. The first test reaches a doctor's space from the hospital tab's consultation list,
 * checks each tab's seeded content and opens a reply's thread. The second opens spaces by user id,
 * for a user with nothing and for one whose space lacks the consultation tab and shows cycle and
 * stage instead of an intro. tabs and tabTitles read the tab strip, whose titles sit in custom
 * views.
 */
package com.evnotra.doctor.ui.userspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.AdvisoryBean;
import com.evnotra.doctor.ui.bbs.detail.PostReplyDetailFragment;
import com.evnotra.doctor.ui.hospital.MyHospitalFragmentTest;
import com.evnotra.doctor.ui.other.MainActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSpaceActivityTest {

    @Test
    public void aDoctorsSpaceShowsHeaderConsultationsPostsAndReplies() {
        MainActivity main = MyHospitalFragmentTest.openMain();
        ViewPager hospital = MyHospitalFragmentTest.openHospitalTab(main, 2);
        MyHospitalFragmentTest.assertShows(hospital, "张医生");
        MyHospitalFragmentTest.clickRow(main.findViewById(R.id.lv_doctor_consult), "张医生");
        UserSpaceActivity space = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        ViewPager pager = space.findViewById(R.id.vp_more);
        // Tabs are built once the user has loaded, so the test waits for all three before reading
        // the header.
        assertTrue(AppTestSupport.idleUntil(() -> tabTitles(space).size() == 3));
        assertEquals("张医生", ((TextView) space.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("从事生殖医学二十年，擅长试管婴儿。", ((TextView) space.findViewById(R.id.tv_intro)).getText().toString());
        assertEquals(java.util.Arrays.asList("咨询", "发表", "回帖"), tabTitles(space));
        MyHospitalFragmentTest.assertShows(pager, "轻微腹痛一般是正常的");
        tabs(space).getTabAt(1).select();
        MyHospitalFragmentTest.assertShows(pager, "试管婴儿前需要做哪些检查？");
        tabs(space).getTabAt(2).select();
        MyHospitalFragmentTest.assertShows(pager, "不客气，有问题随时问。");

        View replies = null;
        // The reply list lives inside a fragment, so its list view is found through the fragment
        // manager; if several match, the last one found is used.
        for (android.support.v4.app.Fragment f : space.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserReplyListFragment) replies = f.getView().findViewById(R.id.lrv_1);
        }
        MyHospitalFragmentTest.clickRow((ViewGroup) replies, "不客气，有问题随时问。");
        Intent thread = AppTestSupport.nextStartedActivity();
        // A reply row opens a host screen told to show PostReplyDetailFragment, with the post id
        // in pid.
        assertEquals(PostReplyDetailFragment.class, thread.getSerializableExtra("clas"));
        assertTrue(thread.getIntExtra("pid", 0) > 0);

        // A question sent without a reply type previews its reply as text.
        assertEquals("好的", new Gson().fromJson("{\"reply\":\"好的\"}", AdvisoryBean.class).getReplyDisplyStr());
    }

    @Test
    public void aUserWithNothingShowsEmptyPagesAndAPatientHasNoConsultationTab() {
        MainActivity main = MyHospitalFragmentTest.openMain();
        // 10003 is a seeded user with no consultations, posts or replies, yet still gets the
        // consultation tab.
        UserSpaceActivity.launch(main, 10003);
        UserSpaceActivity space = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        ViewPager pager = space.findViewById(R.id.vp_more);
        MyHospitalFragmentTest.assertShows(pager, "暂时没有公开的咨询");
        MyHospitalFragmentTest.assertShows(pager, "TA还没发表过帖子哦");
        tabs(space).getTabAt(2).select();
        MyHospitalFragmentTest.assertShows(pager, "TA还没回复过帖子哦");

        UserSpaceActivity.launch(main, 20002);
        UserSpaceActivity patient = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        // User 20002 gets only two tabs, so the test waits for that count before comparing titles.
        assertTrue(AppTestSupport.idleUntil(() -> tabTitles(patient).size() == 2));
        assertEquals(java.util.Arrays.asList("发表", "回帖"), tabTitles(patient));
        assertEquals(View.GONE, patient.findViewById(R.id.tv_intro).getVisibility());
        assertEquals("第 2 个周期", ((TextView) patient.findViewById(R.id.tv_cycle)).getText().toString());
        // The stage text is the fourth entry of period_array, read from resources rather than
        // copied into the test.
        assertEquals(space.getResources().getStringArray(R.array.period_array)[3],
                ((TextView) patient.findViewById(R.id.tv_stage)).getText().toString());
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(patient.findViewById(R.id.vp_more)).contains("多囊卵巢综合征怎么调理？")));
    }

    private static TabLayout tabs(UserSpaceActivity space) {
        return space.findViewById(R.id.tl_more);
    }

    /**
     * Each tab holds a custom view, so its title comes from that view's texts; a tab with several
     * texts adds all of them.
     */
    private static List<String> tabTitles(UserSpaceActivity space) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs(space).getTabCount(); i++) {
            out.addAll(AppTestSupport.texts(tabs(space).getTabAt(i).getCustomView()));
        }
        return out;
    }
}
