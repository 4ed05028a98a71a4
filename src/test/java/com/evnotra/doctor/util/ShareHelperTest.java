/*
 * Checks how ShareHelper fills the content for each platform and the result it posts, and the
 * menus that ShareDialogHelper builds. Each share is read back as one message under the "ShareSDK"
 * log tag, in the order the shares were made. A Results subscriber on the EventBus records each
 * posted ShareCallback as status/platform. setUp registers that subscriber before it launches
 * CommonActivity, and tearDown unregisters it so it does not collect the posts of later tests.
 */
package com.evnotra.doctor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.entity.ShareCallback;
import com.evnotra.doctor.entity.ShareContent;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.widget.dialog.BBSBottomActionDialogFragment;
import com.google.gson.Gson;
import com.ypy.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Sharing through the ShareSDK stand-in, which logs what each platform was handed (tag "ShareSDK") and reports
 * the share as done; the app posts each result as a ShareCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /** What the app posted on its share-result bus. */
    public static class Results {
        /**
         * Tests wait on its size through idleUntil before they read it, because the posts come in
         * after share returns.
         */
        final List<String> got = new ArrayList<>();

        /**
         * This EventBus delivers events to methods named onEvent, so a different name would
         * receive nothing.
         */
        public void onEvent(ShareCallback callback) {
            got.add(callback.getStatus() + "/" + callback.getPlantform());
        }
    }

    private final Results results = new Results();
    private CommonActivity activity;

    @Before
    public void setUp() {
        EventBus.getDefault().register(results);
        activity = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(results);
    }

    @Test
    public void eachPlatformGetsItsOwnContentAndTheResultIsPosted() {
        ShareContent content = new Gson().fromJson("{\"title\":\"标题\",\"content\":\"内容\",\"url\":\"http://m.dev-site.example/p\","
                + "\"image\":\"http://img.dev-site.example/a.jpg\",\"weixinSessionTitle\":\"好友标题\",\"weixinTimelineTitle\":\"朋友圈标题\","
                + "\"weixinTimelineImage\":\"http://img.dev-site.example/t.jpg\"}", ShareContent.class);
        ShareHelper.share(activity, Collections.singletonList(Wechat.NAME), content);
        ShareHelper.share(activity, Collections.singletonList(WechatMoments.NAME), content);
        ShareHelper.share(activity, Collections.singletonList(SinaWeibo.NAME), content);
        // Waiting for all three results also ensures that every share has written its log line
        // before shared() reads them.
        assertTrue(AppTestSupport.idleUntil(() -> results.got.size() == 3));

        // The content is traced per platform: Wechat takes weixinSessionTitle with the main image,
        // and WechatMoments takes weixinTimelineTitle with weixinTimelineImage. SinaWeibo keeps
        // the plain title, appends the url to the text and passes no url.
        assertEquals(Arrays.asList(
                "Wechat shared {title=好友标题, text=内容, imageUrl=http://img.dev-site.example/a.jpg, url=http://m.dev-site.example/p}",
                "WechatMoments shared {title=朋友圈标题, text=内容, imageUrl=http://img.dev-site.example/t.jpg, url=http://m.dev-site.example/p}",
                "SinaWeibo shared {title=标题, text=内容http://m.dev-site.example/p, imageUrl=http://img.dev-site.example/a.jpg, url=null}"),
                shared());
        // Results arrive in the order of the shares, each with status 0, and the platforms come as
        // 2, 3 and 1 for Wechat, WechatMoments and SinaWeibo.
        assertEquals(Arrays.asList("0/2", "0/3", "0/1"), results.got);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerGifIconWeiboWithoutUrlAndMenus() {
        // Two platforms: the user picks one from the list of just those two; a gif icon is swapped for a still one.
        ShareContent content = new Gson().fromJson("{\"title\":\"标题\",\"content\":\"内容\",\"url\":\"http://m.dev-site.example/p\","
                + "\"image\":\"http://img.dev-site.example/a.GIF\"}", ShareContent.class);
        ShareHelper.share(activity, Arrays.asList(Wechat.NAME, SinaWeibo.NAME), content);
        // Given more than one platform, ShareHelper shows a picker instead of sharing at once, and
        // the picker lists only the platforms passed in.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = picker.getListView();
        assertEquals(2, items.getCount());
        assertEquals("新浪微博", items.getAdapter().getItem(1));
        // Picking index 1, the Weibo entry, leads to exactly one share, posted as 0/1.
        items.performItemClick(items, 1, 1);
        assertTrue(AppTestSupport.idleUntil(() -> results.got.size() == 1));
        assertEquals("0/1", results.got.get(0));
        assertTrue(shared().get(0), shared().get(0).startsWith("SinaWeibo shared {title=标题, text=内容http://m.dev-site.example/p, imageUrl=https://"));
        assertTrue(shared().get(0), shared().get(0).contains(".jpg, url=null}"));

        // A post shared to Weibo with no link gets no "null" in its text.
        ShareHelper.shareToSinaWeibo(activity, "帖子", "帖子内容", "", null, Collections.singletonList(SinaWeibo.NAME));
        assertTrue(AppTestSupport.idleUntil(() -> results.got.size() == 2));
        // The text ends right at the content and the log's separator follows it, so no link was
        // appended after an empty url.
        assertTrue(shared().get(1), shared().get(1).contains("text=帖子内容, "));

        // The post menu: the owner may also edit.
        ShareDialogHelper.showShareDialog(activity.getSupportFragmentManager(), true, null);
        // With the owner flag true, 编辑 appears before 取消, and the call below with false drops only
        // that item.
        assertEquals("[分享到, 微信好友, 朋友圈, 新浪微博, 复制链接, 编辑, 取消]", menuTexts());
        ShareDialogHelper.showShareDialog(activity.getSupportFragmentManager(), false, null);
        assertEquals("[分享到, 微信好友, 朋友圈, 新浪微博, 复制链接, 取消]", menuTexts());
    }

    private static List<String> shared() {
        List<String> out = new ArrayList<>();
        // Robolectric clears ShadowLog between tests, so indexes 0 and 1 refer only to this test's
        // shares.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
            out.add(item.msg);
        }
        return out;
    }

    private String menuTexts() {
        // A dialog fragment is committed asynchronously, so the main looper runs briefly before
        // the fragment is looked up by its tag.
        AppTestSupport.settle(100);
        BBSBottomActionDialogFragment menu = (BBSBottomActionDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("BBSBottomActionDialogFragment");
        View root = menu.getDialog().getWindow().getDecorView();
        return AppTestSupport.texts(root).toString();
    }
}
