/*
 * Robolectric tests for the likers list of a post, reached either through BbsSteps (open the
 * community as the doctor, open a post, tap its like count) or launched directly with a "tid"
 * extra. Rows are located by the texts they contain. Taps are checked by the activity they start
 * or by the absence of one. The second test sets up its own server and account state, since the
 * class has no setUp.
 */
package com.evnotra.doctor.ui.bbs;

import static com.evnotra.doctor.ui.bbs.BbsSteps.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;
import com.evnotra.lib.utilandview.utils.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListActivityTest {

    /** Job: the author's tap on the like count lists the likers; a liker opens their space, a blocked one does not. */
    @Test
    public void likersListOpensTheLikersSpaceButNotABlockedUsers() {
        CommonActivity detail = BbsSteps.openPost(BbsSteps.openCommunity(DOCTOR), "试管婴儿前需要做哪些检查？");
        detail.findViewById(R.id.tv_like).performClick();
        FavoriteListActivity likers = BbsSteps.openNext(FavoriteListActivity.class);
        ViewGroup list = likers.findViewById(R.id.lrv_favorite_list);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).contains("王女士")));
        // A blocked liker keeps a row with a placeholder text instead of a name, and some names
        // never appear in the list.
        assertTrue(AppTestSupport.texts(list).contains("该用户已被屏蔽"));
        assertFalse(AppTestSupport.texts(list).contains("刘女士"));
        // each row shows when that user liked the post, not the post's own date
        int posted = ((PostDetail) AppTestSupport.outcome(DoctorApi.fetchPostDetail(likers, 5001, 1, true, 0))[0]).getData().get(0).getDateline();
        assertFalse(AppTestSupport.texts(row(list, "王女士")).contains(TimeFormatter.format("yyyy-MM-dd", posted)));

        row(list, "该用户已被屏蔽").performClick();
        // After the short settle, a null next activity shows the blocked row's tap started
        // nothing.
        AppTestSupport.settle(200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        row(list, "王女士").performClick();
        Intent space = AppTestSupport.nextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
        // The liker's user space is opened with their uid, 20001, in the "uid" extra.
        assertEquals(20001, space.getIntExtra("uid", 0));
    }

    /** Rules: a post nobody liked shows the empty view; a failed load shows the no-network view. */
    @Test
    public void emptyAndErrorViews() {
        // This test calls server() and prepare(DOCTOR) itself because the class has no @Before
        // method.
        AppTestSupport.server();
        BbsSteps.prepare(DOCTOR);
        // The nanoTime suffix keeps the subject unique, so no earlier run's post or likes are
        // matched.
        int tid = BbsSteps.newPost("没人喜欢的帖子" + System.nanoTime(), "正文");
        FavoriteListActivity empty = open(tid);
        assertTrue(AppTestSupport.idleUntil(() -> empty.findViewById(R.id.ll_no_praise).isShown()));
        assertFalse(empty.findViewById(R.id.lrv_favorite_list).isShown());

        // No post has tid 999999, so the load fails: the server's message is toasted and the
        // no-network view replaces the empty view.
        FavoriteListActivity failed = open(999999);
        assertTrue(AppTestSupport.idleUntil(() -> failed.findViewById(R.id.ll_no_network).isShown()));
        assertEquals("帖子不存在或已被删除", ShadowToast.getTextOfLatestToast());
        assertFalse(failed.findViewById(R.id.ll_no_praise).isShown());
    }

    private static FavoriteListActivity open(int tid) {
        return AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), FavoriteListActivity.class).putExtra("tid", tid));
    }

    /**
     * Returns the first row with an element equal to the name. The AssertionError lists every text
     * in the list, so a failure shows what was there.
     */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = AppTestSupport.texts(list.getChildAt(i));
            if (texts.contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed in " + AppTestSupport.texts(list));
    }
}
