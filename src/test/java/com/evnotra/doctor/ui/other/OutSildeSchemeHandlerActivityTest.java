package com.evnotra.doctor.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutSildeSchemeHandlerActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.clearConfigPrefs();
        // The saved access token makes the user count as logged in. The last case clears it again
        // with clearConfigPrefs.
        AppPrefs.saveAccessToken("token-of-a-logged-in-doctor");
    }

    /** Opens bzdoctor://<url-encoded JSON> as a browser would, and returns the activities the link started. */
    private Intent[] follow(String json) {
        // Uri.encode escapes the braces, quotes and colons, so the whole JSON survives as one
        // piece after the scheme.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bzdoctor://" + Uri.encode(json)));
        // The explicit class name sends the intent straight to the handler, without resolving the
        // bzdoctor scheme.
        view.setClassName(app, OutSildeSchemeHandlerActivity.class.getName());
        Activity handler = AppTestSupport.launch(view);
        assertTrue("the invisible handler stays open", handler.isFinishing());
        List<Intent> started = new ArrayList<>();
        // The loop drains every recorded start, so the next follow() sees only its own. Inserting
        // at index 0 leaves the array in the order the handler started them.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, next); // the most recent comes first
        }
        return started.toArray(new Intent[0]);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void readThreadLinkOpensMainScreenThenThePost() {
        // Index 0 is the main screen started underneath, and index 1 is the post screen opened on
        // top of it.
        Intent[] started = follow("{\"type\":\"readThread\",\"tid\":120}");
        assertEquals(2, started.length);
        assertEquals(MainActivity.class.getName(), screen(started[0]));
        assertEquals(MainActivity.TAB_WORKSHOP, started[0].getIntExtra("key_tab", 0));
        assertEquals(CommonActivity.class.getName(), screen(started[1]));
        assertEquals(PostDetailFragment.class, started[1].getSerializableExtra("clas"));
        assertEquals(120, started[1].getIntExtra("tid", 0));
    }

    @Test
    public void webLinkOtherTypesAndLoggedOutUser() {
        // The help URL is built on ApiConfig.showUrl, so it counts as the app's own site, unlike
        // the link tested just below.
        String help = ApiConfig.showUrl + "/static/page/help.html";
        Intent[] web = follow("{\"type\":\"readWeb\",\"url\":\"" + help + "\"}");
        assertEquals(2, web.length);
        assertEquals(MainActivity.class.getName(), screen(web[0]));
        assertEquals(WebViewFragment.class, web[1].getSerializableExtra("clas"));
        assertEquals(help, web[1].getStringExtra("url"));
        // Another site's page is not opened inside the app.
        assertEquals(1, follow("{\"type\":\"readWeb\",\"url\":\"https://elsewhere.example/page.html\"}").length);

        Intent[] other = follow("{\"type\":\"somethingNew\"}");
        assertEquals(1, other.length);
        assertEquals(MainActivity.class.getName(), screen(other[0]));

        // A readThread without tid falls back to the main screen alone.
        Intent[] noTid = follow("{\"type\":\"readThread\"}");
        assertEquals(1, noTid.length);

        // Clearing the config prefs drops the token, so the same thread link that opened two
        // screens above now opens only WelcomeActivity.
        AppPrefs.clearConfigPrefs();
        Intent[] loggedOut = follow("{\"type\":\"readThread\",\"tid\":120}");
        assertEquals(1, loggedOut.length);
        assertEquals(WelcomeActivity.class.getName(), screen(loggedOut[0]));
    }
}
