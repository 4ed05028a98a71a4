package com.evnotra.doctor.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.LoginInfo;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.ui.other.CommonActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The bridge a page reaches as window.Crazy / window.bzinner. Robolectric runs no script, so each test calls the
 * bridge as the page's script would, inside the app's own web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JavascriptInterFaceTest.UiHandlerWebView.class)
public class JavascriptInterFaceTest {

    /** A WebView's handler is its UI thread's; Robolectric's WebView has none. */
    @Implements(WebView.class)
    public static class UiHandlerWebView extends ShadowWebView {
        /**
         * Returns a new Handler on the main looper on each call. Work the bridge posts through it
         * runs when a test idles the main looper.
         */
        @Implementation
        protected Handler getHandler() {
            return new Handler(Looper.getMainLooper());
        }
    }

    /**
     * A page on the app's own show host. The tests switch to elsewhere.example to check what a
     * foreign page is refused.
     */
    private static final String PAGE = ApiConfig.showUrl + "/static/page.html";

    private Application app;
    private CommonActivity activity;
    private CustomWebView web;

    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * CommonActivity.openUrl only starts an activity, so the started intent is taken and launched
     * here. The client callbacks are then replayed in the order a real load would give them.
     */
    private void openPage() {
        CommonActivity.openUrl(app, PAGE);
        activity = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        web = activity.findViewById(R.id.webview);
        web.getClient().onPageStarted(web, PAGE, null);
        web.getChromeClient().onReceivedTitle(web, "活动页");
        web.getClient().onPageFinished(web, PAGE);
    }

    @Test
    public void pageSharesItsContentAndHearsTheResult() {
        openPage();
        // A webShare command lists two share types. The menu should offer exactly those, between
        // its header and cancel rows.
        web.getClient().shouldOverrideUrlLoading(web, "bzinner://" + Uri.encode("{\"type\":\"webShare\",\"title\":\"活动\","
                + "\"content\":\"快来看\",\"url\":\"" + PAGE + "\",\"shareList\":[\"ShareTypeWeixinTimeline\",\"ShareTypeSinaWeibo\"]}"));
        View menu = menu();
        assertEquals("[分享到, 朋友圈, 新浪微博, 取消]", AppTestSupport.texts(menu).toString());
        click(menu, "朋友圈");
        // Choosing the timeline entry must end with the page receiving exactly this setShareStatus
        // call once the app has idled.
        assertTrue(AppTestSupport.idleUntil(() -> "javascript:setShareStatus(0,3)".equals(shadowOf(web).getLastLoadedUrl())));
    }

    @Test
    public void phoneInfoTokenAndImageUpload() throws Exception {
        LoginInfo login = AppTestSupport.logIn(app, "13800000001");
        openPage();
        // The same bridge object is registered under both names.
        JavascriptInterFace crazy = (JavascriptInterFace) shadowOf(web).getJavascriptInterface("Crazy");
        assertEquals(crazy, shadowOf(web).getJavascriptInterface("bzinner"));
        // On the app's own page getBZToken hands back the logged-in user's access token.
        assertEquals(login.getAccess_token(), crazy.getBZToken());
        JSONObject info = new JSONObject(crazy.getPhoneInfo());
        assertEquals("Android", info.getString("mobile"));
        assertTrue(info.has("appversion") && info.has("network") && info.has("timezone"));

        // Empty arguments still start a GET_CONTENT pick on the activity.
        crazy.uploadImage("", "");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = new File(app.getCacheDir(), "upload.png");
        // Writes a small file that begins with the PNG signature bytes, to stand as the picked
        // image.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Returning the pick as RESULT_OK sends the file to the server, which answers the page
        // through uploadImageCallback.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:uploadImageCallback(")));
        String callback = shadowOf(web).getLastLoadedUrl();
        // The callback JSON must show error_code 0 and a URL under /static/files/.
        assertTrue(callback, callback.contains("\"error_code\":0") && callback.contains("/static/files/"));

        // Once a page from another host starts, the same bridge returns an empty token.
        web.getClient().onPageStarted(web, "https://elsewhere.example/page.html", null);
        assertEquals("another site's page gets no token", "", crazy.getBZToken());
    }

    @Test
    public void weChatAuthorisationGoesThroughSignInThenServer() {
        // This account goes through the WeChat sign-in and then the server, after which the page
        // hears setShareStatus(3,0).
        AppTestSupport.logIn(app, "13800000002");
        openPage();
        web.getClient().shouldOverrideUrlLoading(web, "bzinner://" + Uri.encode("{\"type\":\"weixinLogin\"}"));
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:setShareStatus(")));
        assertEquals("javascript:setShareStatus(3,0)", shadowOf(web).getLastLoadedUrl());
        // Bound now: the next request goes straight to sharing.
        web.getClient().shouldOverrideUrlLoading(web, "bzinner://" + Uri.encode("{\"type\":\"weixinLogin\",\"shareList\":[\"ShareTypeWeixinSession\"]}"));
        // The result of this wait is not asserted; menu() asserts below that the sheet exists.
        AppTestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("BBSBottomActionDialogFragment") != null);
        assertEquals("[分享到, 微信好友, 取消]", AppTestSupport.texts(menu()).toString());
    }

    /**
     * Settles briefly, asserts the share sheet fragment exists and returns its dialog window's
     * decor view, so texts and click can see every row.
     */
    private View menu() {
        AppTestSupport.settle(100);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BBSBottomActionDialogFragment");
        assertNotNull("no share menu", dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    /**
     * Walks the view tree depth first and clicks each Button whose text matches exactly. It keeps
     * searching after a match, and views that are neither buttons nor groups are skipped.
     */
    private static void click(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
