/*
 * Tests the voice commands a page sends through the bridge, and the callbacks those commands bring
 * back. setUp grants RECORD_AUDIO, opens the app's own page and reports it started. Each test
 * sends commands through command and reads replies with waitFor and last, both of which parse the
 * WebView's last loaded URL. Switching the reported page to another host checks that recording and
 * playback answer only the app's own page.
 */
package com.evnotra.doctor.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.ui.other.CommonActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A page's voice commands (bzinner://{"type":"startRecord"...}) and what the page hears back through bzAppCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordUtilTest {

    private static final String PAGE = ApiConfig.showUrl + "/static/page.html";

    private CustomWebView web;

    @Before
    public void setUp() {
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // RECORD_AUDIO is granted before the page opens, so startRecord does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CommonActivity.openUrl(app, PAGE);
        CommonActivity activity = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        web = activity.findViewById(R.id.webview);
        // Only onPageStarted is reported. That start is what binds the page's host, which is all
        // these commands need.
        web.getClient().onPageStarted(web, PAGE, null);
    }

    @Test
    public void recordStopAndUploadHandsTheUrlToThePage() throws Exception {
        // First pretends a foreign page is loaded. Its startRecord must give no callback at all,
        // so last() stays null after settling.
        web.getClient().onPageStarted(web, "https://elsewhere.example/page.html", null);
        command("{\"type\":\"startRecord\"}");
        AppTestSupport.settle(300);
        assertNull("another site's page records nothing", last());
        // Back on the app's own page, the same command is accepted.
        web.getClient().onPageStarted(web, PAGE, null);
        command("{\"type\":\"startRecord\"}");
        assertTrue(waitFor("startRecord"));
        assertEquals(0, last().getInt("error_code"));
        assertEquals("开始录音", ShadowToast.getTextOfLatestToast());
        // Settling lets some audio be captured before the stop.
        AppTestSupport.settle(300);
        command("{\"type\":\"stopRecord\"}");
        assertTrue(waitFor("stopRecord"));
        // stopRecord and uploadRecord callbacks follow in turn; each waitFor returns once the
        // latest callback has that type.
        assertTrue(waitFor("uploadRecord"));
        assertEquals(0, last().getInt("error_code"));
        String url = last().getString("url");
        // Fetches the uploaded URL and reads its first four bytes, which must be the RIFF header
        // of a WAV file.
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertEquals("RIFF", new String(head, "US-ASCII"));
        }
    }

    @Test
    public void playAndStopAVoiceUrlAndAFailingOne() throws Exception {
        String voice = ApiConfig.mediaUrl + "/static/files/voice.mp3";
        // Registers the voice URL with a 60_000 ms duration so ShadowMediaPlayer can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        command("{\"type\":\"playVoice\",\"url\":\"" + voice + "\"}");
        assertTrue(waitFor("playVoice"));
        assertEquals(0, last().getInt("error_code"));
        assertEquals("开始播放", ShadowToast.getTextOfLatestToast());
        command("{\"type\":\"stopVoice\"}");
        assertTrue(waitFor("stopVoice"));
        assertEquals("播放结束", ShadowToast.getTextOfLatestToast());

        String broken = ApiConfig.mediaUrl + "/static/files/broken.mp3";
        // Setting this source throws IOException, so playVoice reports error_code 1.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("unreadable"));
        command("{\"type\":\"playVoice\",\"url\":\"" + broken + "\"}");
        assertTrue(waitFor("playVoice"));
        assertEquals(1, last().getInt("error_code"));

        // A foreign page's playVoice adds no new callback, so last() still shows the broken file's
        // error_code 1 and the assertion holds only if nothing replaced it.
        web.getClient().onPageStarted(web, "https://elsewhere.example/page.html", null);
        command("{\"type\":\"playVoice\",\"url\":\"" + voice + "\"}");
        AppTestSupport.settle(300);
        assertEquals("another site's page plays nothing", 1, last().getInt("error_code"));
    }

    private void command(String json) {
        // The client must return true, meaning it consumed the bzinner URL as a command.
        assertTrue(web.getClient().shouldOverrideUrlLoading(web, "bzinner://" + Uri.encode(json)));
    }

    /** Runs the app until the page gets a bzAppCallback of this type. */
    private boolean waitFor(String type) {
        return AppTestSupport.idleUntil(() -> last() != null && type.equals(last().optString("type")));
    }

    /** The latest bzAppCallback the page got, or null. */
    private JSONObject last() {
        // Only the most recent loaded URL is read, so a callback replaced before this check cannot
        // be seen.
        String url = shadowOf(web).getLastLoadedUrl();
        if (url == null || !url.startsWith("javascript:bzAppCallback(")) {
            return null;
        }
        try {
            // Strips the prefix and the closing parenthesis: "javascript:bzAppCallback({...})"
            // becomes "{...}". Unparseable JSON fails the test with the URL as its message.
            return new JSONObject(url.substring("javascript:bzAppCallback(".length(), url.length() - 1));
        } catch (Exception e) {
            throw new AssertionError(url, e);
        }
    }
}
