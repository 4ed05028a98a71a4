/*
 * Checks CommonActivity, the host that shows whichever fragment class an intent names in its clas
 * extra. It covers hosting that fragment and keeping one copy across recreation, falling back to
 * an error screen when the fragment cannot be built, and routing links. The static starters start
 * from the application, and next pops each started intent from the application's shadow in order.
 */
package com.evnotra.doctor.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.bbs.detail.PostReplyDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static Fragment hosted(CommonActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A fragment with no public no-arg constructor, so CommonActivity cannot create it. */
    public static class UncreatableFragment extends Fragment {
        public UncreatableFragment(String required) {
        }
    }

    @Test
    public void hostsTheFragmentItsIntentNames() {
        CommonActivity.startFragment(app, DevModFragment.class);
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, next()).setup();
        CommonActivity host = controller.get();
        assertTrue(hosted(host) instanceof DevModFragment);
        assertTrue(hosted(host).isVisible());
        // recreated, as on rotation: the restored fragment alone fills the container
        controller.recreate();
        // One child means the restored fragment was not added a second time on top of a new one.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void uncreatableFragmentFallsBackToErrorScreenAndLinksRouteToPostOrWeb() {
        // The error extra travels with the intent; the test checks only that ErrorInfoFragment is
        // hosted in place of the fragment that could not be built.
        Intent bad = new Intent().putExtra("error", "java.lang.RuntimeException: boom");
        CommonActivity.startWithIntent(app, UncreatableFragment.class, bad);
        assertTrue(hosted(AppTestSupport.launch(next())) instanceof ErrorInfoFragment);

        // The number after bbs becomes the tid extra, 1263 here.
        CommonActivity.openUrl(app, "https://forum-site.example/ivf/bbs/1263");
        Intent post = next();
        assertEquals(PostDetailFragment.class, post.getSerializableExtra("clas"));
        assertEquals(1263, post.getIntExtra("tid", 0));

        // The thread-1263-1-1.html form also opens the post.
        CommonActivity.openUrl(app, "https://forum-site.example/thread-1263-1-1.html");
        assertEquals(PostDetailFragment.class, next().getSerializableExtra("clas"));

        // A pid in the URL sends it to the reply detail instead of the post.
        CommonActivity.openUrlOrPost(app, "https://forum-site.example/ivf/bbs/1263#x?pid=77", "", null);
        assertEquals(PostReplyDetailFragment.class, next().getSerializableExtra("clas"));

        // A link that is not a forum post opens WebViewFragment with the same URL and an empty
        // image list.
        CommonActivity.openUrl(app, "http://localhost/static/page/help.html");
        Intent web = next();
        assertEquals(WebViewFragment.class, web.getSerializableExtra("clas"));
        assertEquals("http://localhost/static/page/help.html", web.getStringExtra("url"));
        assertEquals(0, web.getStringArrayExtra("imgs").length);
    }
}
