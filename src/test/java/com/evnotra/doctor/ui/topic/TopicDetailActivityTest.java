/*
 * Tests a topic's detail screen, opened from the main screen for topic ids seeded in the stub
 * data. The tests read the feed's texts, toggle the collect icon, page the feed ten at a time,
 * flip its order and check the empty state's reply button. Each time they check which topic id the
 * send-post screen gets. rows counts only the posts in the wrapped adapter, and loadMore scrolls
 * to the end and reports the list idle so it asks for the next page.
 */
package com.evnotra.doctor.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.bbs.BbsSteps;
import com.evnotra.doctor.ui.bbs.post.PostParam;
import com.evnotra.doctor.ui.bbs.post.SendPostActivity;
import com.evnotra.doctor.ui.hospital.MyHospitalFragmentTest;
import com.evnotra.doctor.ui.other.MainActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    /**
     * start only fires an intent from main; launching the next started intent builds the detail
     * activity itself.
     */
    private static TopicDetailActivity open(MainActivity main, int topicId) {
        TopicDetailActivity.start(main, topicId);
        return AppTestSupport.launch(AppTestSupport.nextStartedActivity());
    }

    @Test
    public void showsTopicFeedCollectsAndSendsAPostIntoIt() {
        MainActivity main = MyHospitalFragmentTest.openMain();
        TopicDetailActivity detail = open(main, 402);
        View list = detail.findViewById(R.id.lrv1);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).contains("备孕三个月的心得")));
        assertTrue(AppTestSupport.texts(list).contains("备孕日记"));
        assertTrue(AppTestSupport.texts(list).contains("参与 1"));

        ImageView collect = detail.findViewById(R.id.iv_collect);
        // Topic 402 starts collected, so the icon shows the pressed drawable; each click flips it
        // once the request returns.
        assertEquals(R.drawable.ic_topic_collect_pressed_wrap, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.ic_topic_collect_normal_wrap));
        collect.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.ic_topic_collect_pressed_wrap));

        detail.findViewById(R.id.ib_send_post).performClick();
        Intent send = AppTestSupport.nextStartedActivity();
        assertEquals(SendPostActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(402, send.getIntExtra("topic_id", 0));
    }

    @Test
    public void feedPagesByTenAndTheOrderToggleReloadsFromPageOneWithPagingOn() {
        MainActivity main = MyHospitalFragmentTest.openMain();
        for (int i = 1; i <= 11; i++) {
            // Eleven posts into topic 403 through the API, added to its one seeded post.
            AppTestSupport.outcome(DoctorApi.sendPost2(main, new PostParam(0, 0, 0, "分页帖 " + i, "内容", 0, "", "", "", "", "", "", "", 403)));
        }
        TopicDetailActivity detail = open(main, 403);   // 12 posts: the seeded one and these
        RecyclerView list = detail.findViewById(R.id.lrv1);
        TextView order = detail.findViewById(R.id.tv_order);
        // The first page holds 10 of the 12 posts.
        assertTrue(AppTestSupport.idleUntil(() -> rows(list) == 10));
        assertTrue(BbsSteps.titles(list).get(1).startsWith("分页帖"));   // newest first, after the topic's own title
        loadMore(list);
        // The second page adds the remaining 2.
        assertTrue(AppTestSupport.idleUntil(() -> rows(list) == 12));
        loadMore(list);                       // an empty page ends paging
        AppTestSupport.settle(500);
        String before = order.getText().toString();
        order.performClick();
        // Changing the order starts again from page one, so the count drops back to 10.
        assertTrue(AppTestSupport.idleUntil(() -> rows(list) == 10));
        assertNotEquals(before, order.getText().toString());
        // by heat the seeded poll post, the only one viewed, comes first
        list.scrollToPosition(0);
        assertTrue(AppTestSupport.idleUntil(() -> "投票：你们促排用的是哪种方案？".equals(BbsSteps.titles(list).get(1))));
        // Paging works again after the reset: the second page brings the count back to 12.
        loadMore(list);
        assertTrue(AppTestSupport.idleUntil(() -> rows(list) == 12));
    }

    @Test
    public void anEmptyFeedShowsTheReplyButtonThatSendsIntoTheTopic() {
        MainActivity main = MyHospitalFragmentTest.openMain();
        TopicDetailActivity detail = open(main, 404);
        View reply = detail.findViewById(R.id.btn_reply);
        // Topic 404 has no posts, so once loaded the feed shows the reply button and hides the
        // send and order controls.
        assertTrue(AppTestSupport.idleUntil(() -> reply.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, detail.findViewById(R.id.ib_send_post).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_order).getVisibility());
        reply.performClick();
        // The reply button starts the send-post screen for the same topic id.
        assertEquals(404, AppTestSupport.nextStartedActivity().getIntExtra("topic_id", 0));
    }

    /** The posts the feed holds (the header and state rows aside). */
    static int rows(RecyclerView list) {
        // The outer adapter's count would include those extra rows, so the inner adapter is read
        // instead.
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Scrolls to the end of the list as a user would, which asks for the next page. */
    static void loadMore(RecyclerView list) {
        // last counts the wrapper's extra rows, so it points at the footer; the check below
        // accepts the row just above it.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        // the list's own last row is in view (the idle footer below it has no height)
        assertTrue(AppTestSupport.idleUntil(() -> manager.findLastVisibleItemPosition() >= last - 1));
        // Tells the list its scroll has stopped, which is when it checks for having reached the
        // end.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }
}
