package com.evnotra.doctor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.bbs.detail.PostReplyDetailFragment;
import com.evnotra.doctor.ui.login.LoginActivity;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.ui.other.WebViewFragment;
import com.evnotra.doctor.util.Tools;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

/**
 * Push: Robolectric's device is no Xiaomi, so the app runs Umeng push (its stand-in keeps alias and tags in the
 * "umeng_push" preferences). Messages are handed over as each push stand-in does on arrival or on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private Application app;
    private SharedPreferences umeng;

    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        umeng = app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    @Test
    public void pushStartsOnLaunchFollowsLoginAndOpensAPushedPost() throws Exception {
        // Started with the app: Umeng registered with the two topics, MiPush left alone.
        assertTrue(AppTestSupport.idleUntil(() -> umeng.getStringSet("tags", Collections.emptySet()).size() == 2));
        assertNotNull(PushAgent.getInstance(app).getRegistrationId());
        assertEquals(Set.of("office_ALL", "office_ANDROID"), umeng.getStringSet("tags", null));
        assertNull(MiPushClient.getRegId(app));

        LoginActivity login = AppTestSupport.launch(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        login.findViewById(R.id.tv_get_code).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.server().getLastSmsCode("13800000001") != null));
        ((EditText) login.findViewById(R.id.et_code)).setText(AppTestSupport.server().getLastSmsCode("13800000001"));
        login.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "office_10001".equals(umeng.getString("alias.bozhongdoctor", null))));

        Tools.logout(login);
        assertNull(umeng.getString("alias.bozhongdoctor", null));

        // A pushed post, the app not running: the main screen goes under the post.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget the screens the login opened
        }
        umengArrives("{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"custom\":\"{\\\"type\\\":2,\\\"tid\\\":321}\"}}");
        Intent post = shadowOf(app).getNextStartedActivity(); // Robolectric hands the latest start first
        assertEquals(PostDetailFragment.class, post.getSerializableExtra("clas"));
        assertEquals(321, post.getIntExtra("tid", 0));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void pushedLinksOpenReplyOrPageOnlyWhenNamed() throws Exception {
        // The app running: the reply thread alone.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        umengArrives("{\"msg_id\":\"m2\",\"display_type\":\"custom\",\"body\":{\"custom\":"
                + "\"{\\\"type\\\":4,\\\"url\\\":\\\"http://m.dev-site.example/thread-55-1-1.html?pid=66\\\"}\"}}");
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(PostReplyDetailFragment.class, reply.getSerializableExtra("clas"));
        assertEquals(Arrays.asList(55, 66), Arrays.asList(reply.getIntExtra("tid", 0), reply.getIntExtra("pid", 0)));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Any other link opens the web page; a private-chat push, a post without id or no message open nothing.
        umengArrives("{\"msg_id\":\"m3\",\"display_type\":\"custom\",\"body\":{\"custom\":\"{\\\"type\\\":4,\\\"url\\\":\\\"https://news.example/a\\\"}\"}}");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewFragment.class, page.getSerializableExtra("clas"));
        assertEquals("https://news.example/a", page.getStringExtra("url"));
        umengArrives("{\"msg_id\":\"m4\",\"display_type\":\"custom\",\"body\":{\"custom\":\"{\\\"type\\\":7,\\\"uid\\\":3}\"}}");
        umengArrives("{\"msg_id\":\"m5\",\"display_type\":\"custom\",\"body\":{\"custom\":\"{\\\"type\\\":2,\\\"tid\\\":0}\"}}");
        umengArrives("{\"msg_id\":\"m6\",\"display_type\":\"custom\",\"body\":{}}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** What the Umeng stand-in does when a message arrives: hands it to the app's message handler. */
    private void umengArrives(String json) throws Exception {
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, new UMessage(new JSONObject(json)));
        AppTestSupport.settle(100);
    }
}
