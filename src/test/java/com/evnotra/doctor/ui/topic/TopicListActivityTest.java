/*
 * Tests the topic list screen and its three tabs: newest, hottest and collected topics, each a
 * pager page holding a list. It checks which seeded topics each tab shows and opens a topic's
 * detail from the newest tab. It then follows that topic through the API while the detail is open
 * and checks that coming back reloads the collected tab. page finds a tab's view by the position
 * kept in its tag.
 */
package com.evnotra.doctor.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.hospital.MyHospitalFragmentTest;
import com.evnotra.doctor.ui.other.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

    @Test
    public void pagesListTopicsAndACardOpensItsDetailThenCollectedPageRefreshes() {
        MainActivity main = MyHospitalFragmentTest.openMain();
        TopicListActivity.start(main);
        TopicListActivity list = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        TabLayout tabs = list.findViewById(R.id.tl_topic);
        ViewPager pager = list.findViewById(R.id.vp_topic);
        assertEquals("最新", tabs.getTabAt(0).getText());
        // newest first on 最新, the most followed first on 最热 (five a page)
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(page(pager, 0)).contains("冻胚移植")));
        // 试管婴儿经验 falls outside the newest tab's first page.
        assertFalse(AppTestSupport.texts(page(pager, 0)).contains("试管婴儿经验"));
        tabs.getTabAt(1).select();
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(page(pager, 1)).contains("试管婴儿经验")));
        assertFalse(AppTestSupport.texts(page(pager, 1)).contains("冻胚移植"));
        tabs.getTabAt(2).select();
        // Gives the pager time to build the third page before it is looked up.
        AppTestSupport.settle(300);
        View collected = page(pager, 2);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(collected).contains("备孕日记")));
        assertFalse(AppTestSupport.texts(collected).contains("医生问答"));

        tabs.getTabAt(0).select();
        AppTestSupport.settle(300);
        MyHospitalFragmentTest.clickRow(page(pager, 0).findViewById(R.id.lrv1), "医生问答");
        // The detail is started for a result, so the list hears about it coming back.
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(403, detail.getIntExtra("topicId", 0));
        // collected in the detail screen, then back: the collected page reloads
        AppTestSupport.outcome(DoctorApi.setFollow2(list, 403, 1));
        // Even a cancelled result from the detail makes the list reload the collected page.
        shadowOf(list).receiveResult(detail, Activity.RESULT_CANCELED, null);
        AppTestSupport.settle(1000);
        tabs.getTabAt(2).select();
        // The collected page view kept from before now shows the topic followed above.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(collected).contains("医生问答")));
    }

    /** The page view for a tab position (pages carry their position as tag). */
    static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Integer.valueOf boxes the position so equals compares it with the Integer tag; a
            // page with no tag never matches.
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }
}
