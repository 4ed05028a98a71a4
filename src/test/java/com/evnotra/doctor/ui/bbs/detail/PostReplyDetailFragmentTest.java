/*
 * Drives a floor's reply thread end to end. It creates a post with one floor that holds 25 nested
 * replies, opens the post from the community tab, taps the floor's reply count and runs the
 * started intent as the thread screen. The thread's list is then checked for paging, for reversed
 * order after the sort toggle, for the reply bar's count and the reply screen it starts, and for
 * the link back to the post. children reads the list's adapter data, so order can be asserted
 * reply by reply.
 */
package com.evnotra.doctor.ui.bbs.detail;

import static com.evnotra.doctor.ui.bbs.BbsSteps.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.ui.bbs.BbsSteps;
import com.evnotra.doctor.ui.bbs.CommunityPostReplyActivity;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostReplyDetailFragmentTest {

    /** Job: a floor's "共 N 条回复" opens its thread: the floor, its replies paged in either order, and its reply bar. */
    @Test
    public void floorThreadShowsItsRepliesPagedWithItsReplyBar() {
        AppTestSupport.server();
        BbsSteps.prepare(DOCTOR);
        String subject = "楼中楼测试" + System.nanoTime();
        int tid = BbsSteps.newPost(subject, "主楼正文");
        int floor = BbsSteps.reply(tid, 0, "这一楼有很多回复");
        // The first page holds 20 of these 25 replies, so the end of the list must load a second
        // page of 5; the later count checks trace this as 20, then 25.
        for (int i = 1; i <= 25; i++) {
            BbsSteps.reply(tid, floor, "楼中楼第" + i + "条");
        }
        CommonActivity detail = BbsSteps.openPost(BbsSteps.openCommunityTab(), subject);
        BbsSteps.scrollTo(detail.findViewById(R.id.lrv1), R.id.ll_reply);
        BbsSteps.tap("共 25 条回复 >");

        Intent open = AppTestSupport.nextStartedActivity();
        // The thread is not its own activity: CommonActivity hosts whatever fragment class the
        // "clas" extra names.
        assertEquals(PostReplyDetailFragment.class, open.getSerializableExtra("clas"));
        CommonActivity thread = AppTestSupport.launch(open);
        RecyclerView list = thread.findViewById(R.id.lrv1);
        assertTrue(AppTestSupport.idleUntil(() -> children(list).size() == 20));
        // The floor's own text is shown in the list but is not among the adapter's entries, whose
        // first is reply 1.
        assertTrue(AppTestSupport.texts(list).contains("这一楼有很多回复"));
        assertEquals("楼中楼第1条", children(list).get(0));
        TextView replyBar = BbsSteps.fragment(thread, PostReplyDetailFragment.class).tvReply;
        assertEquals("回复楼主(已有25条)", replyBar.getText().toString());
        assertEquals("回复 25", ((TextView) BbsSteps.scrollTo(list, R.id.tv_reply_type)).getText().toString());

        BbsSteps.scrollToEnd(list);
        assertTrue(AppTestSupport.idleUntil(() -> children(list).size() == 25));
        TextView sort = BbsSteps.scrollTo(list, R.id.tv_sort);
        sort.performClick();
        // Toggling the sort reloads from the first page in reverse order, so the count falls back
        // to 20 and reply 25 leads.
        assertTrue(AppTestSupport.idleUntil(() -> children(list).size() == 20 && "楼中楼第25条".equals(children(list).get(0))));

        replyBar.performClick();
        Intent reply = AppTestSupport.nextStartedActivity();
        assertEquals(CommunityPostReplyActivity.class.getName(), reply.getComponent().getClassName());
        // The reply screen receives the post id and the floor id, so a reply goes under this
        // floor; the floor's text comes as "extra_data".
        assertEquals(tid, reply.getIntExtra("extra_data_2", 0));
        assertEquals(floor, reply.getIntExtra("extra_data_3", 0));
        assertEquals("这一楼有很多回复", reply.getStringExtra("extra_data"));

        // opened from the post: "查看原帖" goes back to it
        list.scrollToPosition(0);
        BbsSteps.tap("查看原帖");
        assertTrue(thread.isFinishing());
    }

    private static List<String> children(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The RecyclerView's adapter is an LRecyclerViewAdapter wrapper, so the PostDetailAdapter
        // holding the entries is taken from inside it; each entry's message is parsed and the
        // content of its first part is kept.
        for (PostDetail.DataEntity e : ((PostDetailAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter()).getData()) {
            out.add(PostDetailHelper.parseMessages(e.getMessage()).get(0).getContent());
        }
        return out;
    }
}
