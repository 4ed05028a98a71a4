package com.evnotra.doctor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.ui.bbs.CommunityPostReplyActivity;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.bbs.detail.PostReplyDetailFragment;
import com.evnotra.doctor.ui.bbs.post.SendPostActivity;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.topic.TopicDetailActivity;
import com.evnotra.doctor.ui.topic.TopicListActivity;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;
import com.evnotra.doctor.widget.webview.CustomWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Links a page follows, as the WebView hands them to the app's WebViewClient.shouldOverrideUrlLoading.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewUrlHandlerTest {

    /**
     * The page sits under ApiConfig.showUrl, the host whose links the client leaves to the
     * WebView, as the check on other.html shows.
     */
    private static final String PAGE = ApiConfig.showUrl + "/static/page.html";

    private CommonActivity activity;
    private CustomWebView web;

    @Before
    public void setUp() {
        // Called only for its effect before the page opens; the returned server is not used.
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        CommonActivity.openUrl(app, PAGE);
        activity = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        web = activity.findViewById(R.id.webview);
    }

    @Test
    public void bzinnerCommandsOpenWhatTheyName() {
        assertEquals(SendPostActivity.class.getName(), follow(cmd("{\"type\":\"postThread\"}")).getComponent().getClassName());
        Intent read = follow(cmd("{\"type\":\"readThread\",\"tid\":71}"));
        // readThread opens a fragment host: the fragment class travels as the "clas" extra and the
        // thread id as "tid".
        assertEquals(PostDetailFragment.class, read.getSerializableExtra("clas"));
        assertEquals(71, read.getIntExtra("tid", 0));
        Intent detail = follow(cmd("{\"type\":\"replyDetail\",\"tid\":71,\"pid\":72}"));
        assertEquals(PostReplyDetailFragment.class, detail.getSerializableExtra("clas"));
        assertEquals(72, detail.getIntExtra("pid", 0));
        Intent user = follow(cmd("{\"type\":\"personalCenter\",\"uid\":\"10002\"}"));
        assertEquals(UserSpaceActivity.class.getName(), user.getComponent().getClassName());
        // The command gives uid as the JSON string "10002", yet it arrives as an int extra, so the
        // handler converts it.
        assertEquals(10002, user.getIntExtra("uid", 0));
        Intent topics = follow(cmd("{\"type\":\"topicList\",\"order\":1}"));
        assertEquals(TopicListActivity.class.getName(), topics.getComponent().getClassName());
        // The command's order value becomes the INIT_TAB extra of the topic list, here 1.
        assertEquals(1, topics.getIntExtra("INIT_TAB", 0));
        assertEquals(TopicDetailActivity.class.getName(), follow(cmd("{\"type\":\"topicDetail\",\"topicId\":3,\"order\":1}")).getComponent().getClassName());
        // A readThread without a thread opens nothing.
        assertTrue(web.getClient().shouldOverrideUrlLoading(web, cmd("{\"type\":\"readThread\",\"tid\":0}")));
        // With tid 0 the client still consumes the URL by returning true, but it starts no
        // activity, so the page neither navigates nor opens a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Replying: the reply screen's result goes back to the page's bzAppCallback.
        web.getClient().shouldOverrideUrlLoading(web, cmd("{\"type\":\"goToThreadReply\",\"tid\":71,\"pid\":72,\"quote\":\"原文\"}"));
        // The reply screen is started for a result, so it is read from the for-result queue, and
        // 9544 is the request code under which its result returns.
        ShadowActivity.IntentForResult reply = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CommunityPostReplyActivity.class.getName(), reply.intent.getComponent().getClassName());
        assertEquals(9544, reply.requestCode);
        CommunityPostReplyActivity replyScreen = AppTestSupport.launch(reply.intent);
        Toolbar bar = replyScreen.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                // The toolbar's navigation button is its only ImageButton child, and even leaving
                // this way still produces a result for the page.
                bar.getChildAt(i).performClick(); // back without replying
            }
        }
        // Robolectric does not pass results between activities by itself, so the reply screen's
        // result code and data are handed to the web activity here, which then loads the callback.
        shadowOf(activity).receiveResult(reply.intent, shadowOf(replyScreen).getResultCode(), shadowOf(replyScreen).getResultIntent());
        String callback = shadowOf(web).getLastLoadedUrl();
        // The callback is a javascript: URL loaded into the WebView that calls bzAppCallback with
        // a JSON object whose type is reply.
        assertTrue(callback, callback.startsWith("javascript:bzAppCallback({") && callback.contains("\"type\":\"reply\""));

        web.getClient().shouldOverrideUrlLoading(web, cmd("{\"type\":\"closeWebView\"}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ownThreadLinksOpenPostsOtherSchemesOpenOutside() {
        // Returning false lets the WebView load a page on the app's own show host itself.
        assertFalse(web.getClient().shouldOverrideUrlLoading(web, ApiConfig.showUrl + "/static/other.html"));
        Intent outside = follow("weixin://dl/business/?t=abc");
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("weixin://dl/business/?t=abc", outside.getDataString());
        // The tid, 1263773, is parsed from the thread-<tid>-1-1.html path, and a pid query such as
        // 88 turns the link into a reply detail.
        Intent reply = follow(ApiConfig.MOBILE_URL + "thread-1263773-1-1.html?pid=88");
        assertEquals(PostReplyDetailFragment.class, reply.getSerializableExtra("clas"));
        assertEquals(1263773, reply.getIntExtra("tid", 0));
        assertEquals(88, reply.getIntExtra("pid", 0));
        Intent post = follow(ApiConfig.MOBILE_URL + "thread-1263773-1-1.html");
        assertEquals(PostDetailFragment.class, post.getSerializableExtra("clas"));
        assertEquals(1263773, post.getIntExtra("tid", 0));
        // a link ending in an empty query
        Intent bare = follow(ApiConfig.MOBILE_URL + "thread-1263773-1-1.html?");
        // An empty query after ? counts as no pid, so the plain post detail opens.
        assertEquals(PostDetailFragment.class, bare.getSerializableExtra("clas"));
    }

    private static String cmd(String json) {
        // Uri.encode escapes the JSON's braces, quotes and colons so the whole command stays
        // inside one URL.
        return "bzinner://" + Uri.encode(json);
    }

    /** The page follows the link; the app takes it over and starts the screen it names. */
    private Intent follow(String url) {
        assertTrue(url, web.getClient().shouldOverrideUrlLoading(web, url));
        Intent next = AppTestSupport.nextStartedActivity();
        assertNotNull(url, next);
        return next;
    }
}
