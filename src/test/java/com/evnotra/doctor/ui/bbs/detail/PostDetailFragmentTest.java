/*
 * Robolectric tests for the post detail screen: paged replies in both orders, likes, polls,
 * tagging, the share sheet, edit entries and error pages. setUp starts the server and prepares the
 * doctor account before every test, and most posts are created fresh through BbsSteps with a
 * nanoTime-unique subject. Each test acts on the screen, then reads the server's copy through
 * detail(), so both sides are compared. replies() reads adapter data rather than views, so rows
 * off screen still count.
 */
package com.evnotra.doctor.ui.bbs.detail;

import static com.evnotra.doctor.ui.bbs.BbsSteps.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.AllPostTagBean;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.bbs.BbsSteps;
import com.evnotra.doctor.ui.bbs.CommunityEditPostActivity;
import com.evnotra.doctor.ui.bbs.FavoriteListActivity;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.topic.TopicDetailActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostDetailFragmentTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
        BbsSteps.prepare(DOCTOR);
    }

    /** Job: a post opened from the community list shows its main floor and replies, 20 a page, in either order. */
    @Test
    public void mainFloorAndRepliesPagedInEitherOrder() {
        String subject = "详情分页测试" + System.nanoTime();
        String link = "https://help.site.example/guide.html";
        // The body holds a text paragraph, an [img] tag with the seeded image and a [url] tag,
        // which the main floor renders as text, an image and a tappable link.
        int tid = BbsSteps.newPost(subject, "第一段正文\n[img]" + BbsSteps.seededImage() + "[/img][url=" + link + "]帮助页面[/url]");
        // 25 replies make two pages of 20: the first page holds 20 and scrolling to the end loads
        // the other 5.
        for (int i = 1; i <= 25; i++) {
            BbsSteps.reply(tid, 0, "第" + i + "楼回复");
        }
        CommonActivity detail = BbsSteps.openPost(BbsSteps.openCommunityTab(), subject);

        ViewGroup main = detail.findViewById(R.id.ll_post_main);
        assertTrue(AppTestSupport.texts(main).toString(), AppTestSupport.texts(main).get(0).startsWith("第一段正文"));
        assertTrue(hasImage(main));
        TextView linkText = BbsSteps.shownText("帮助页面");
        ((Spanned) linkText.getText()).getSpans(0, linkText.length(), ClickableSpan.class)[0].onClick(linkText);
        assertEquals(link, AppTestSupport.nextStartedActivity().getStringExtra("url"));
        RecyclerView list = detail.findViewById(R.id.lrv1);
        // The section header and the reply entry both show the total of 25, while the list holds
        // only the first page.
        assertEquals("回复 25", ((TextView) BbsSteps.scrollTo(list, R.id.tv_reply_type)).getText().toString());
        assertEquals("回复楼主(已有25条)", ((TextView) detail.findViewById(R.id.tv_reply)).getText().toString());
        assertEquals(20, replies(list).size());

        BbsSteps.scrollToEnd(list);
        assertTrue(AppTestSupport.idleUntil(() -> replies(list).size() == 25));
        assertEquals("第25楼回复", replies(list).get(24));

        // Toggling the sort reloads from the first page, so the list drops back to 20 entries that
        // now start with the 25th reply.
        TextView sort = BbsSteps.scrollTo(list, R.id.tv_sort);
        sort.performClick();
        assertEquals("逆序排列", sort.getText().toString());
        assertTrue(AppTestSupport.idleUntil(() -> replies(list).size() == 20 && "第25楼回复".equals(replies(list).get(0))));
    }

    /** Job: liking someone else's post and taking the like back, both kept by the server; the author's tap lists the likers. */
    @Test
    public void likeAndUnlikeAndTheAuthorsTapOpensTheLikers() {
        CommonActivity detail = BbsSteps.openPost(5002);
        TextView like = detail.findViewById(R.id.tv_like);
        // The starting count and liked state are read from the server, so the test holds whichever
        // state post 5002 begins in.
        int before = detail(5002).getLike();
        boolean liked = detail(5002).hasPraised();

        like.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> detail(5002).hasPraised() != liked));
        int after = detail(5002).getLike();
        // If 7 likes were unliked the count becomes 8; if 7 were already liked it becomes 6.
        assertEquals(liked ? before - 1 : before + 1, after);
        assertEquals(display(after), like.getText().toString());
        like.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> detail(5002).hasPraised() == liked));
        assertEquals(display(before), like.getText().toString());

        // the doctor's own post: the tap lists who liked it
        BbsSteps.openPost(5001).findViewById(R.id.tv_like).performClick();
        Intent likers = AppTestSupport.nextStartedActivity();
        assertEquals(FavoriteListActivity.class.getName(), likers.getComponent().getClassName());
        assertEquals(5001, likers.getIntExtra("tid", 0));
    }

    /** Job: voting in another's poll sends the choice; the poll then shows the results. */
    @Test
    public void votingInAPollIsSentAndShowsTheResults() {
        CommonActivity detail = BbsSteps.openPost(5004);
        View poll = detail.findViewById(R.id.vv_1);
        assertTrue(poll.isShown());
        // Voting taps the option text, and the tapped option is expected at index 1 with one vote
        // afterwards.
        BbsSteps.tap("短方案");
        assertTrue(AppTestSupport.idleUntil(() -> detail(5004).getPoll().hasVoted()));
        assertEquals(1, detail(5004).getPoll().getOption().get(1).getCount());
        // After voting the poll shows results as percentages.
        assertTrue(AppTestSupport.texts(poll).toString(), AppTestSupport.texts(poll).stream().anyMatch(t -> t.contains("%")));
    }

    /** Job: the author tags the post, one stage and three tags at most; the tags are saved and the editor closes on them. */
    @Test
    public void authorTagsThePostThreeAtMost() {
        int tid = BbsSteps.newPost("标签测试" + System.nanoTime(), "给帖子打标签");
        CommonActivity detail = BbsSteps.openPost(tid);
        assertTrue(AppTestSupport.idleUntil(() -> detail.findViewById(R.id.gv_problem).isShown()));
        for (String tag : new String[]{"试管婴儿", "移植", "多囊卵巢", "经验分享", "卵巢早衰"}) {
            BbsSteps.tap(tag);
        }
        TextView count = detail.findViewById(R.id.tv_count);
        // After five taps the counter reads (4/3): it may pass the limit of 3, but commit is
        // refused with a toast while it does.
        assertEquals("(4/3)", count.getText().toString());
        detail.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "最多选择3个标签".equals(ShadowToast.getTextOfLatestToast())));
        // The refused commit leaves the server's tags empty.
        assertTrue(detail(tid).getThread_tags().isEmpty());

        // Tapping a selected tag again deselects it, bringing the counter back to (3/3).
        BbsSteps.tap("卵巢早衰");
        assertEquals("(3/3)", count.getText().toString());
        detail.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> !detail(tid).getThread_tags().isEmpty()));
        HashSet<Integer> ids = new HashSet<>();
        for (AllPostTagBean.PostTag t : detail(tid).getThread_tags()) {
            ids.add(t.getId());
        }
        // Compared as sets, so the order the server returns the tag ids in does not matter.
        assertEquals(new HashSet<>(Arrays.asList(203, 204, 206)), ids);
        // A successful save closes the editor: the closed bar is shown and the container is
        // hidden.
        assertTrue(AppTestSupport.idleUntil(() -> detail.findViewById(R.id.ll_close).isShown()));
        assertFalse(detail.findViewById(R.id.ll_container).isShown());

        // a post tagged with a stage alone reopens with that stage checked and 无标签 not
        CommonActivity staged = BbsSteps.openPost(5001);
        // The tag editor of an already tagged post is opened with ib_open; post 5001 carries a
        // stage only, which counts as one of the three.
        staged.findViewById(R.id.ib_open).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> staged.findViewById(R.id.gv_stage).isShown()));
        assertFalse(((CheckBox) staged.findViewById(R.id.cb_none)).isChecked());
        assertEquals("(1/3)", ((TextView) staged.findViewById(R.id.tv_count)).getText().toString());
    }

    /** Job: the share sheet shares through WeChat, Moments and Weibo and copies the link; the author's edit entries. */
    @Test
    public void shareSheetCopyLinkAndEditEntries() {
        int tid = BbsSteps.newPost("分享测试" + System.nanoTime(), "分享出去的正文");
        int floor = BbsSteps.reply(tid, 0, "自己楼层的回复");
        CommonActivity detail = BbsSteps.openPost(tid);
        // Each pair holds the label tapped on the share sheet and the platform name that must
        // start the share log line.
        String[][] platforms = {{"微信好友", "Wechat"}, {"朋友圈", "WechatMoments"}, {"新浪微博", "SinaWeibo"}};
        for (String[] p : platforms) {
            detail.findViewById(R.id.iv_right).performClick();
            BbsSteps.tap(p[0]);
            // Sharing is checked through messages logged under the ShareSDK tag; a line must carry
            // the post body and the path with the tid.
            assertTrue(p[1], AppTestSupport.idleUntil(() -> ShadowLog.getLogsForTag("ShareSDK").stream()
                    .anyMatch(l -> l.msg.startsWith(p[1] + " shared") && l.msg.contains("分享出去的正文") && l.msg.contains("/ivf/bbs/" + tid))));
        }
        detail.findViewById(R.id.iv_right).performClick();
        BbsSteps.tap("复制链接");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.site.example/ivf/bbs/" + tid, clip.getText().toString());

        detail.findViewById(R.id.iv_right).performClick();
        // Edit asks for confirmation first; the edit screen gets the tid in extra_data and the
        // subject in extra_data_4.
        BbsSteps.tap("编辑");
        BbsSteps.tap("确定");
        Intent edit = AppTestSupport.nextStartedActivity();
        assertEquals(CommunityEditPostActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(tid, edit.getIntExtra("extra_data", 0));
        assertTrue(edit.getStringExtra("extra_data_4").startsWith("分享测试"));

        // one's own floor has its own edit entry
        RecyclerView list = detail.findViewById(R.id.lrv1);
        // scrollTo brings the own floor's edit button into view; extra_data_2 must carry the floor
        // id that reply() returned.
        BbsSteps.scrollTo(list, R.id.tv_edit).performClick();
        BbsSteps.tap("确定");
        edit = AppTestSupport.nextStartedActivity();
        assertEquals(CommunityEditPostActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(floor, edit.getIntExtra("extra_data_2", 0));
    }

    /**
     * Rules: one's own poll takes no vote and may not be edited; the topic card opens the topic; a like the server
     * refuses is taken back; a missing post shows the error page, whose tap closes it.
     */
    @Test
    public void ownPollTopicCardRefusedLikeAndMissingPost() {
        // The four-argument newPost makes a poll, with options given one per line.
        int tid = BbsSteps.newPost("我的投票帖" + System.nanoTime(), "选一个", 695, "甲方案\n乙方案");
        CommonActivity poll = BbsSteps.openPost(tid);
        assertTrue(AppTestSupport.texts(poll.findViewById(R.id.vv_1)).contains("0.0%"));
        // Tapping one's own option sends no vote: after the settle, the server's count for the
        // first option is still 0.
        BbsSteps.tap("0票  甲方案");
        AppTestSupport.settle(500);
        assertEquals(0, detail(tid).getPoll().getOption().get(0).getCount());
        poll.findViewById(R.id.iv_right).performClick();
        BbsSteps.tap("编辑");
        assertTrue(AppTestSupport.idleUntil(() -> "投票帖不能编辑，如有需要请联系管理员".equals(ShadowToast.getTextOfLatestToast())));

        CommonActivity withTopic = BbsSteps.openPost(5001);
        View card = withTopic.findViewById(R.id.rl_topic);
        assertTrue(AppTestSupport.texts(card).contains("试管婴儿经验"));
        card.performClick();
        assertEquals(TopicDetailActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());

        // liked meanwhile elsewhere: the server refuses the second like and the screen takes it back
        CommonActivity other = BbsSteps.openPost(5003);
        TextView like = other.findViewById(R.id.tv_like);
        String shown = like.getText().toString();
        // The like is sent through DoctorApi first, so the screen's unliked state is stale and the
        // server refuses its tap.
        AppTestSupport.outcome(DoctorApi.praisePost2(other, 5003, 0, 0));
        like.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(shown, like.getText().toString());

        // No post has tid 999999, so the screen shows the error page with the server's code.
        CommonActivity missing = AppTestSupport.launch(PostDetailFragment.getLaunchIntent(RuntimeEnvironment.getApplication(), 999999, false, 0));
        assertTrue(AppTestSupport.idleUntil(() -> missing.findViewById(R.id.tv_error_code) != null));
        assertEquals("Code: 4004", ((TextView) missing.findViewById(R.id.tv_error_code)).getText().toString());
        assertTrue(missing.findViewById(R.id.ll_response_err).isShown());
        View error = missing.findViewById(R.id.tv_error_code);
        // Walks up to the direct child of android.R.id.content, the root of the error page, whose
        // tap finishes the activity.
        while (((View) error.getParent()).getId() != android.R.id.content) {
            error = (View) error.getParent();
        }
        error.performClick();
        assertTrue(AppTestSupport.idleUntil(missing::isFinishing));
    }

    /**
     * True for any ImageView in the subtree, shown or not.
     */
    private static boolean hasImage(View view) {
        if (view instanceof ImageView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasImage(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The list's adapter wraps the screen's PostDetailAdapter; each entry's message is parsed and
     * its first part's content is returned, in list order.
     */
    private static List<String> replies(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (PostDetail.DataEntity e : ((PostDetailAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter()).getData()) {
            out.add(PostDetailHelper.parseMessages(e.getMessage()).get(0).getContent());
        }
        return out;
    }

    /**
     * Reads page 1 of the post's detail from the server; outcome(...)[0] is the call's first
     * result value.
     */
    private static PostDetail detail(int tid) {
        return (PostDetail) AppTestSupport.outcome(DoctorApi.fetchPostDetail(RuntimeEnvironment.getApplication(), tid, 1, true, 0))[0];
    }

    /**
     * A count of zero or less is shown as the "喜欢" label instead of a number.
     */
    private static String display(int count) {
        return count > 0 ? String.valueOf(count) : "喜欢";
    }
}
