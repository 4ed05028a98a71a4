/*
 * A single Robolectric test for the more tab's tag chips. It seeds a post under a tag and a reply
 * to a poll post there, then opens the community tab. It opens the tag's post list in
 * BBSMorePostActivity and checks that its first row changes with that screen's own sort choice. It
 * also checks that the list offers a send button.
 */
package com.evnotra.doctor.ui.bbs;

import static com.evnotra.doctor.ui.bbs.BbsSteps.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.bbs.post.SendPostActivity;
import com.evnotra.doctor.ui.other.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BBSMoreTabFragmentTest {

    /** Job: the more tab's tag chips open the tag's posts, sorted on their own, with a send button for a new thread. */
    @Test
    public void tagChipOpensItsPostsWithTheirOwnSortAndSendButton() {
        AppTestSupport.server();
        BbsSteps.prepare(DOCTOR);
        String fresh = "促排卵标签下的新帖" + System.nanoTime();
        // typeid 202 files the post under the tag whose posts are listed below, where it is
        // expected as the first row.
        BbsSteps.newPost(fresh, "正文", 202, null);
        // the poll post under this tag gets a reply, so it is the hottest there
        BbsSteps.reply(5004, 0, "回复一下让它更热门");
        MainActivity main = BbsSteps.openCommunityTab();
        ((TabLayout) BbsSteps.home(main).getView().findViewById(R.id.tab_layout)).getTabAt(4).select();
        assertTrue(AppTestSupport.idleUntil(() -> BbsSteps.shownText("促排卵") != null));
        View more = BbsSteps.currentPage(BbsSteps.home(main));
        assertTrue(AppTestSupport.texts(more).containsAll(java.util.Arrays.asList("阶段", "试管婴儿", "促排卵", "问题", "多囊卵巢")));

        BbsSteps.tap("促排卵");
        // openNext fails unless the started intent names BBSMorePostActivity.
        BBSMorePostActivity posts = BbsSteps.openNext(BBSMorePostActivity.class);
        assertEquals("促排卵", ((Toolbar) posts.findViewById(R.id.toolbar)).getTitle().toString());
        View list = posts.findViewById(R.id.lrv1);
        assertTrue(AppTestSupport.idleUntil(() -> !BbsSteps.rows(list).isEmpty()));
        assertEquals(fresh, BbsSteps.titles(list).get(0));

        posts.findViewById(R.id.iv_add).performClick();
        // After the hottest order is picked, the poll post given a reply above moves to the top.
        BbsSteps.tap("最热门帖");
        assertTrue(AppTestSupport.idleUntil(() -> BbsSteps.titles(list).get(0).equals("投票：你们促排用的是哪种方案？")));

        View send = posts.findViewById(R.id.btn_send_post);
        assertTrue(send.isShown());
        send.performClick();
        assertEquals(SendPostActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
