/*
 * Tests WebViewFragment hosted in CommonActivity. It covers the progress wheel and title, the
 * no-network view, the certificate dialog, the share menu the page configures, saving a
 * long-pressed image and the file chooser. Each test opens PAGE through a CommonActivity helper
 * and then drives the CustomWebView's client, chrome client and local bridge object directly. The
 * helpers find the share menu dialog by tag in the hosted fragment's child manager, search its
 * buttons by text, and build minimal request and error objects for the error callback.
 */
package com.evnotra.doctor.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.widget.webview.CustomWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * The in-app web page. Robolectric's WebView renders nothing, so each test calls the app's WebViewClient and
 * WebChromeClient as the WebView would while it loads a page, and calls window.Crazy as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    /**
     * The page every test opens. The clipboard text, the browser intent and the reload target are
     * all compared against this exact string.
     */
    private static final String PAGE = ApiConfig.showUrl + "/static/page.html";

    private Application app;

    @Before
    public void setUp() {
        // Called only to start the fake server before the activity loads anything.
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pageLoadsWithWheelAndTitleThenSharesToWeChatAndCopiesLink() {
        CommonActivity.openUrl(app, PAGE);
        CommonActivity activity = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        CustomWebView web = activity.findViewById(R.id.webview);
        // Robolectric records the URL given to loadUrl, so this shows the fragment loaded the page
        // it was opened with.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        web.getClient().onPageStarted(web, PAGE, null);
        // pw is the progress view. It is visible after onPageStarted and gone after
        // onPageFinished.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pw).getVisibility());
        web.getChromeClient().onReceivedTitle(web, "示例页面");
        assertEquals("示例页面", toolbar(activity).getTitle().toString());
        web.getClient().onPageFinished(web, PAGE);
        assertEquals(View.GONE, activity.findViewById(R.id.pw).getVisibility());
        // Finishing the page injects a javascript: URL that calls window.Crazy.getJson, and this
        // replaces the URL Robolectric recorded.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.Crazy.getJson"));
        // The injected script finds no #share element and hands the default config to the bridge.
        showPage(web, PAGE);
        // The JSON matches the default config the injected script sends: three share targets and
        // an empty title, content, url and image.
        web.getLocalObject().getJson("{\"type\":\"webShare\",\"shareList\":[\"ShareTypeWeixinSession\",\"ShareTypeWeixinTimeline\",\"ShareTypeSinaWeibo\"],\"title\":\"\",\"content\":\"\",\"url\":\"\",\"image\":\"\"}", true);
        AppTestSupport.settle(100);
        View share = activity.findViewById(R.id.iv_right);
        assertEquals(View.VISIBLE, share.getVisibility());

        share.performClick();
        // The targets appear in the menu's own order, not the order shareList gave them. The list
        // is framed by a header and by copy link, open in browser, refresh and cancel.
        assertEquals("[分享到, 朋友圈, 微信好友, 新浪微博, 复制链接, 浏览器打开, 刷新, 取消]", AppTestSupport.texts(menu(activity)).toString());
        click(menu(activity), "微信好友");
        // Choosing a target ends in a javascript:setShareStatus call back to the page. The test
        // polls for it because it comes after the click.
        assertTrue(AppTestSupport.idleUntil(() -> "javascript:setShareStatus(0,2)".equals(shadowOf(web).getLastLoadedUrl())));

        // setShareStatus replaced the recorded URL, so PAGE is restored before copy link reads it.
        showPage(web, PAGE);
        share.performClick();
        click(menu(activity), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customTitleNoNetworkViewAndMenuRules() {
        // Passing a title, with null as the last argument, opens the same page with a fixed
        // toolbar title.
        CommonActivity.openUrlOrPost(app, PAGE, "自定义标题", null);
        CommonActivity activity = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        CustomWebView web = activity.findViewById(R.id.webview);
        View noNetwork = activity.findViewById(R.id.ll_no_network);

        // A custom title stays whatever the page calls itself.
        web.getClient().onPageStarted(web, PAGE, null);
        web.getChromeClient().onReceivedTitle(web, "页面标题");
        assertEquals("自定义标题", toolbar(activity).getTitle().toString());

        // A failing image or the carrier probe leaves the page up; a failing page shows the no-network view.
        web.getClient().onReceivedError(web, request(PAGE + "/x.png", false), error());
        // This request is for the main frame yet leaves the page up, so the choice rests on the
        // URL as well as on the frame flag.
        web.getClient().onReceivedError(web, request("http://probe.example/getapn?callback=getapn&mcmdf=inapp_test", true), error());
        AppTestSupport.settle(100);
        assertEquals(View.GONE, noNetwork.getVisibility());
        web.getClient().onReceivedError(web, request(PAGE, true), error());
        AppTestSupport.settle(100);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        // The failing load also hides the progress wheel.
        assertEquals(View.GONE, activity.findViewById(R.id.pw).getVisibility());

        // A page with an invalid certificate offers no way to go on, only to cancel.
        boolean[] proceededCancelled = new boolean[2];
        // The handler records which of proceed and cancel the dialog calls. The SslError argument
        // is null.
        web.getClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override public void proceed() { proceededCancelled[0] = true; }
            @Override public void cancel() { proceededCancelled[1] = true; }
        }, null);
        AlertDialog ssl = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button exists but is hidden, so the user cannot choose to go on.
        assertEquals(View.GONE, ssl.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        ssl.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.settle(100);
        assertTrue(!proceededCancelled[0] && proceededCancelled[1]);
        // Loading about:blank first means the next assertion shows that tapping the no-network
        // view reloads PAGE itself.
        web.loadUrl("about:blank");
        noNetwork.performClick();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // The page's button config: "0000" hides the share icon; "0100" offers refresh only.
        web.getClient().onPageStarted(web, PAGE, null);
        web.getClient().onPageFinished(web, PAGE);
        // INVISIBLE keeps the icon's space in the toolbar, which GONE would give up.
        web.getLocalObject().getJson("{\"type\":\"webShare\",\"bzWebviewBtn\":\"0000\"}", true);
        AppTestSupport.settle(100);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_right).getVisibility());
        web.getLocalObject().getJson("{\"type\":\"webShare\",\"bzWebviewBtn\":\"0100\",\"shareList\":[]}", true);
        AppTestSupport.settle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_right).getVisibility());
        activity.findViewById(R.id.iv_right).performClick();
        assertEquals("[刷新, 取消]", AppTestSupport.texts(menu(activity)).toString());
        // The reload count is read before the tap, so the check sees exactly one new reload.
        int reloads = shadowOf(web).getReloadInvocations();
        click(menu(activity), "刷新");
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());

        // Copy link and open in browser need an http page.
        web.getLocalObject().getJson("{\"type\":\"webShare\",\"bzWebviewBtn\":\"1111\",\"shareList\":[]}", true);
        AppTestSupport.settle(100);
        showPage(web, PAGE);
        activity.findViewById(R.id.iv_right).performClick();
        click(menu(activity), "浏览器打开");
        // Open in browser starts an ACTION_VIEW intent whose data is the current page URL.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE, browser.getDataString());
        // With about:blank as the current URL, copy link is refused with the toast below.
        showPage(web, "about:blank");
        activity.findViewById(R.id.iv_right).performClick();
        click(menu(activity), "复制链接");
        assertEquals("当前网页未知，请刷新后再操作～", ShadowToast.getTextOfLatestToast());
    }

    /** The platform's reading of a picker result; Robolectric's WebView has no provider to do it. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class PlatformFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Gives a one-element array only for RESULT_OK with data carrying a URI. Every other
            // result gives null, which the cancelled pick below relies on.
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = PlatformFileChooserParams.class)
    public void longPressSavesImageAndFileInputPicksImage() throws Exception {
        CommonActivity.openUrl(app, PAGE);
        CommonActivity activity = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        CustomWebView web = activity.findViewById(R.id.webview);

        // The hit test reports an image under ApiConfig.imageUrl, and the long press offers to
        // save it.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                ApiConfig.imageUrl + "/static/img/FF0000.png"));
        shadowOf(web).getOnLongClickListener().onLongClick(web); // the WebView's long press
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保存图片到相册", shadowOf(dialog).getMessage().toString());
        // Confirming saves the image into the public Pictures directory, and the test waits for
        // the success toast.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one non-empty file is expected, so Pictures must hold nothing else at this
        // point.
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);

        // <input type=file>: the gallery opens, and the picked image goes back to the page.
        Uri[][] chosen = new Uri[1][];
        // The callback stores whatever array comes back. The chooser params argument is null.
        web.getChromeClient().onShowFileChooser(web, value -> chosen[0] = value, null);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Three bytes in the cache directory give the result a real file URI.
        File image = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The result answers the exact pick intent, and the shadowed parseResult turns it into a
        // one-element array for the callback.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertNotNull(chosen[0]);
        assertEquals(Uri.fromFile(image), chosen[0][0]);
        // A cancelled pick tells the page nothing was chosen, so its file input works again.
        boolean[] told = {false};
        web.getChromeClient().onShowFileChooser(web, value -> told[0] = value == null, null);
        // The second chooser's intent is answered with RESULT_CANCELED and no data, which
        // parseResult turns into null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(told[0]);
    }

    private static Toolbar toolbar(Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    /** Robolectric's WebView takes a javascript: URL as its page URL; a real one keeps showing the page. */
    private static void showPage(CustomWebView web, String url) {
        web.loadUrl(url);
    }

    /** The share menu the page's fragment shows. */
    private static View menu(CommonActivity activity) {
        // Settles 50 ms so the dialog fragment has been added before it is looked up.
        AppTestSupport.settle(50);
        // The menu is a child of the fragment in R.id.container, tagged
        // BBSBottomActionDialogFragment. Its buttons live in the dialog's window, not among the
        // activity's views.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("BBSBottomActionDialogFragment");
        assertNotNull("no share menu", dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static void click(View root, String text) {
        Button button = find(root, text);
        assertNotNull("no " + text, button);
        button.performClick();
        // Settles after the click so the action has run before the caller checks what it did.
        AppTestSupport.settle(50);
    }

    private static Button find(View view, String text) {
        // A depth-first search that returns the first Button whose text matches exactly. If none
        // matches it returns null, which click() turns into a failure.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Only the URL and the main-frame flag change between requests. The method is always GET
        // and the headers are null.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static WebResourceError error() {
        // Every error passed is the same, so the tests vary only the request.
        return new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
