/*
 * Robolectric tests drive the community reply screen from two starting points and check both what
 * the screen shows and what the server then holds. Each test opens a post or thread, taps the
 * reply entry and launches the activity that tap started. It then fills the text, taps the
 * toolbar's right view, answers the captcha and waits for the screen to finish. The result intent
 * and the follow-up screens or DoctorApi reads are checked last. The public static helpers
 * (captcha answer, text tap, toast wait, picture file, image pick) hold no state and can be reused
 * by other screen tests. setUp gives each test cleared config prefs and a logged-in user.
 */
package com.evnotra.doctor.ui.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.bbs.detail.PostReplyDetailFragment;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.lib.validatedialog2.ValidateFragmentDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class CommunityPostReplyActivityTest {

    /**
     * Set in setUp before every test and passed to launch intents and string lookups.
     */
    private Application app;

    @Before
    public void setUp() {
        // AppTestSupport.server() runs first, before any prefs or login work in this setup.
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.clearConfigPrefs();
        AppTestSupport.logIn(app, "13800000001");
    }

    /**
     * Answers the open captcha dialog as its page would: it must have loaded the stub server's
     * app/code.html; the URL that page navigates to on success (bzinner:// + the encoded JSON of its
     * result) is handed to the dialog's WebViewClient.
     */
    public static void passCaptcha(FragmentActivity activity) throws Exception {
        // A one-element array lets the polling lambda store the dialog it finds, since a lambda
        // can only capture effectively final locals.
        ValidateFragmentDialog[] dialog = new ValidateFragmentDialog[1];
        // The condition needs both the fragment tagged "Validation" and its created view, because
        // the WebView is looked up inside that view next.
        assertTrue("no captcha dialog", AppTestSupport.idleUntil(() -> (dialog[0] = (ValidateFragmentDialog)
                activity.getSupportFragmentManager().findFragmentByTag("Validation")) != null && dialog[0].getView() != null));
        WebView web = dialog[0].getView().findViewById(R.id.webview);
        // Robolectric's WebView does not fetch pages, so only the last requested URL is read here
        // and the HTML is fetched separately with OkHttp.
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/app/code.html"));
        String html = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute().body().string();
        // The non-greedy group takes the body of the first object literal assigned as var r,
        // without its braces.
        Matcher script = Pattern.compile("var r=\\{(.*?)\\};").matcher(html);
        assertTrue(html, script.find());
        JSONObject result = new JSONObject();
        // Only key:'value' pairs with single-quoted values are collected, so "a:'1',b:'x'" becomes
        // {"a":"1","b":"x"}; entries quoted any other way are skipped.
        Matcher field = Pattern.compile("(\\w+):'([^']*)'").matcher(script.group(1));
        while (field.find()) {
            result.put(field.group(1), field.group(2));
        }
        String url = "bzinner://" + URLEncoder.encode(result.toString(), "UTF-8").replace("+", "%20");
        // The assertion requires the dialog's client to consume the bzinner URL rather than let
        // the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        // The wait's result is not asserted; callers check the screen's outcome afterwards.
        AppTestSupport.idleUntil(() -> !dialog[0].isAdded());
    }

    /** Taps the first shown text view under root whose whole text matches the pattern; false when none. */
    public static boolean tapText(View root, String pattern) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // never searched.
        if (!root.isShown()) {
            return false;
        }
        // String.matches needs the whole text to match, which is why callers pass patterns such as
        // "回复楼主.*" for a prefix. The search is depth-first in child order, and the first match
        // wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().matches(pattern)) {
            root.performClick();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapText(((ViewGroup) root).getChildAt(i), pattern)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the latest toast (posted to the main looper) shows the text. */
    public static boolean toasted(String text) {
        return AppTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A small PNG in the app's cache, as a picker would hand back. */
    public static Uri pictureFile(String name, int color) throws Exception {
        // A file with the same name in the cache directory is overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // The image is 40×30 and filled with one colour. PNG ignores the quality argument of 100.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the files in the screen's image selector: panel button, add tile, then the picker's result. */
    public static void pickImages(Activity activity, Uri... files) {
        activity.findViewById(R.id.btn_select_img).performClick();
        RecyclerView panel = activity.findViewById(R.id.brainheroall);
        // The panel's rows only exist once it has laid out, so the last child (the add tile) is
        // clicked only after this wait.
        AppTestSupport.idleUntil(() -> panel.getChildCount() > 0);
        panel.getChildAt(panel.getChildCount() - 1).findViewById(R.id.riv_photo).performClick();
        // getNextStartedActivity removes the intent from the queue, so the picker intent can be
        // read only once.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent result = new Intent();
        // files must hold at least one Uri; the first starts the ClipData and the rest are
        // appended as extra items.
        ClipData clip = ClipData.newRawUri("images", files[0]);
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(files[i]));
        }
        result.setClipData(clip);
        // Delivers the result to the activity as if the picker intent's request had returned
        // RESULT_OK.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
    }

    /**
     * Sets the reply text, then taps the toolbar's right text view, which these tests use as the
     * send action.
     */
    private static void submit(Activity reply, String text) {
        ((EditText) reply.findViewById(R.id.post_reply_content_edt)).setText(text);
        ((SimpleToolBarActivity) reply).toolBarHelper.getRightTextView().performClick();
    }

    @Test
    public void replyFromDetailWithImagePassesCaptchaUploadsPostsAndOpensTheThread() throws Exception {
        // Post 5003's detail screen; the wait for its title makes sure the reply entry is laid out
        // before tapping.
        Activity detail = AppTestSupport.launch(PostDetailFragment.getLaunchIntent(app, 5003, false, 0));
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(detail.getWindow().getDecorView()).contains("多囊卵巢综合征怎么调理？")));
        assertTrue(tapText(detail.getWindow().getDecorView(), "回复楼主.*"));
        CommunityPostReplyActivity reply = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        assertEquals("回复", reply.toolBarHelper.getToolbar().getTitle().toString());

        // Order matters: the image is picked before sending, and the captcha is only answered
        // after send opens it.
        pickImages(reply, pictureFile("reply", 0xFF3366CC));
        submit(reply, "多运动，少熬夜，按时复查。");
        passCaptcha(reply);
        assertTrue(AppTestSupport.idleUntil(reply::isFinishing));

        Intent result = shadowOf(reply).getResultIntent();
        // Success shows as extra_boolean true plus a recordEntity JSON string with error_code 0
        // and the new floor in data.
        assertTrue(result.getBooleanExtra("extra_boolean", false));
        JsonObject record = new JsonParser().parse(result.getStringExtra("recordEntity")).getAsJsonObject();
        assertEquals(0, record.get("error_code").getAsInt());
        JsonObject data = record.getAsJsonObject("data");
        assertEquals("多运动，少熬夜，按时复查。", data.get("content").getAsString());
        String picture = data.getAsJsonArray("picUrl").get(0).getAsString();
        // The uploaded picture comes back as a .jpg URL under /static/files/, even though a PNG
        // was picked.
        assertTrue(picture, picture.matches("http://.*/static/files/.*\\.jpg"));
        int pid = data.get("pid").getAsInt();

        // A reply started from the post detail opens the thread of the new floor, keyed by the pid
        // the server returned.
        Intent thread = AppTestSupport.nextStartedActivity();
        assertEquals(pid, thread.getIntExtra("pid", 0));
        Activity shown = AppTestSupport.launch(thread);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(shown.getWindow().getDecorView()).contains("多运动，少熬夜，按时复查。")));
        // Reads the floor back through DoctorApi; outcome(...)[0] is the first value of the call's
        // result, here the first floor.
        PostDetail.DataEntity floor = (PostDetail.DataEntity) AppTestSupport.outcome(DoctorApi.fetchPostReplies(app, 5003, pid, 1, true))[0];
        assertTrue(floor.getMessage().toString().contains(picture));
    }

    @Test
    public void emptyAndShortTextRefusedQuoteReplyFromThreadOpensNoSecondThreadAndBackCancels() throws Exception {
        Activity thread = AppTestSupport.launch(PostReplyDetailFragment.getLaunchIntent(app, 5001, 90001, false));
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(thread.getWindow().getDecorView()).contains("谢谢医生，很有用！")));
        assertTrue(tapText(thread.getWindow().getDecorView(), "回复楼主.*"));
        Intent quote = AppTestSupport.nextStartedActivity();
        CommunityPostReplyActivity reply = AppTestSupport.launch(quote);
        assertEquals("引用回复", reply.toolBarHelper.getToolbar().getTitle().toString());
        assertEquals("谢谢医生，很有用！", ((TextView) reply.findViewById(R.id.post_reply_quote_tv)).getText().toString());

        // Whitespace-only text is refused as empty. " 四个汉字 " is refused as too short, so four
        // characters with surrounding spaces fail while the five-character text below passes.
        submit(reply, "   ");
        assertTrue(toasted(app.getString(R.string.post_null_content)));
        submit(reply, " 四个汉字 ");
        assertTrue(toasted(app.getString(R.string.post_reply_too_short)));
        // The settle gives a captcha dialog time to appear; its absence shows that refused texts
        // never reach the captcha.
        AppTestSupport.settle(300);
        assertNull(reply.getSupportFragmentManager().findFragmentByTag("Validation"));

        submit(reply, "五个汉字呢");
        passCaptcha(reply);
        assertTrue(AppTestSupport.idleUntil(reply::isFinishing));
        AppTestSupport.settle(300);
        // null means no activity was queued once the reply finished.
        assertNull("a reply started from the thread opens no second thread", shadowOf(app).getNextStartedActivity());
        PostDetail.DataEntity floor = (PostDetail.DataEntity) AppTestSupport.outcome(DoctorApi.fetchPostReplies(app, 5001, 90001, 1, true))[0];
        // The new reply is found by serialising the floor's child list and searching the JSON
        // text.
        assertTrue(new Gson().toJson(floor.getChildlist()).contains("五个汉字呢"));

        // a reply to a reply in the thread shows whom it answers
        Activity again = AppTestSupport.launch(PostReplyDetailFragment.getLaunchIntent(app, 5001, 90001, false));
        RecyclerView rows = again.findViewById(R.id.lrv1);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(rows).contains("不客气，有问题随时问。")));
        // Every visible row containing the doctor's reply has its reply button tapped; the next
        // started intent is taken as the reply screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppTestSupport.texts(rows.getChildAt(i)).contains("不客气，有问题随时问。")) {
                rows.getChildAt(i).findViewById(R.id.tv_reply).performClick();
            }
        }
        CommunityPostReplyActivity toReply = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        submit(toReply, "回复医生的那句话");
        passCaptcha(toReply);
        assertTrue(AppTestSupport.idleUntil(toReply::isFinishing));
        Activity shown = AppTestSupport.launch(PostReplyDetailFragment.getLaunchIntent(app, 5001, 90001, false));
        RecyclerView thread2 = shown.findViewById(R.id.lrv1);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(thread2).contains("不客气，有问题随时问。")));
        // RecyclerView only binds views for visible positions, so the list is scrolled to the last
        // item before the newest child reply can be read.
        thread2.scrollToPosition(thread2.getAdapter().getItemCount() - 1);
        // A reply to a reply is shown as "回复@<name>:" followed by two spaces and the text.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(thread2).contains("回复@张医生:  回复医生的那句话")));

        // Relaunching the earlier quote intent gives a fresh reply screen, which is left with back
        // before anything is sent.
        CommunityPostReplyActivity cancelled = AppTestSupport.launch(quote);
        cancelled.onBackPressed();
        JsonObject record = new JsonParser().parse(shadowOf(cancelled).getResultIntent().getStringExtra("recordEntity")).getAsJsonObject();
        assertEquals(2, record.get("error_code").getAsInt());
        assertEquals("用户取消", record.get("error_message").getAsString());
        // The default passed is true, so this only passes if the screen set extra_boolean to false
        // explicitly.
        assertFalse(shadowOf(cancelled).getResultIntent().getBooleanExtra("extra_boolean", true));
    }
}
