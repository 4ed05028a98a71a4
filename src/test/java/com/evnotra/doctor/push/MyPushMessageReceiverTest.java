/*
 * Drives MiPush registration and message delivery. With uid 10001 saved, initService must end with
 * two topics and one alias for the office environment. A pass-through message then starts the post
 * screen at once, while a notification message only posts a notification, and tapping it opens the
 * post. The manifest's receiver is registered by hand first, so the broadcasts have somewhere to
 * go.
 */
package com.evnotra.doctor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.util.AppPrefs;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * MiPush, the push of Xiaomi devices: the MiPush stand-in hands command results and messages to the receiver the
 * manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {

    @Test
    public void registersWithAliasAndTopicsThenPushedPostsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before any sendMessageBroadcast, or the broadcasts reach no receiver.
        registerManifestReceiver(app, PushMessageHelper.ACTION_RECEIVE_MESSAGE);
        // The saved uid becomes part of the alias: 10001 gives office_10001.
        AppPrefs.saveUid(10001);

        // Registered: the receiver sets the alias, the topics and the accept time.
        new MiPushService(app).initService();
        // The topics are set after registration reports back, so the test polls until both exist.
        assertTrue(AppTestSupport.idleUntil(() -> MiPushClient.getAllTopic(app).size() == 2));
        assertEquals(new HashSet<>(Arrays.asList("office_ALL", "office_ANDROID")), new HashSet<>(MiPushClient.getAllTopic(app)));
        // The alias and both topics carry the office prefix.
        assertEquals(Arrays.asList("office_10001"), MiPushClient.getAllAlias(app));

        // A pass-through message, and a tapped notification, open the post they name.
        PushMessageHelper.sendMessageBroadcast(app, message(1, 77));
        // A pass-through message (1) with tid 77 opens the post directly.
        Intent post = AppTestSupport.nextStartedActivity();
        // The "clas" extra names the fragment to show, and tid comes from the message content.
        assertEquals(PostDetailFragment.class, post.getSerializableExtra("clas"));
        assertEquals(77, post.getIntExtra("tid", 0));
        // Drains the other activity starts queued by the same message, leaving the queue empty for
        // the next check.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen under it
        }
        // passThrough 0: shown as a notification instead of handled at once.
        PushMessageHelper.sendMessageBroadcast(app, message(0, 78));
        AppTestSupport.settle(100);
        // Nothing starts until the notification is tapped.
        assertNull(shadowOf(app).getNextStartedActivity());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last notification is the newest one. Sending its content intent plays the tap.
        shown.get(shown.size() - 1).contentIntent.send();
        // The tap opens the post named by tid 78.
        assertEquals(78, AppTestSupport.nextStartedActivity().getIntExtra("tid", 0));
    }

    /** Android hands broadcasts to the receivers the manifest declares; Robolectric leaves them unregistered. */
    private static void registerManifestReceiver(Application app, String action) throws Exception {
        // setPackage limits the lookup to this app's own receivers.
        List<ResolveInfo> declared = app.getPackageManager()
                .queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0);
        // The first declared receiver for this action must be MyPushMessageReceiver.
        assertEquals(MyPushMessageReceiver.class.getName(), declared.get(0).activityInfo.name);
        app.registerReceiver((BroadcastReceiver) Class.forName(declared.get(0).activityInfo.name).newInstance(),
                new IntentFilter(action), Context.RECEIVER_EXPORTED);
    }

    private static MiPushMessage message(int passThrough, int tid) {
        MiPushMessage message = new MiPushMessage();
        // The id is built from tid, so each test message is distinct.
        message.setMessageId("mi" + tid);
        message.setTitle("新帖");
        // 1 means pass-through and 0 means a shown notification, as the test above uses them.
        message.setPassThrough(passThrough);
        // Content type 2 with a tid is the post link that both messages rely on.
        message.setContent("{\"type\":2,\"tid\":" + tid + "}");
        return message;
    }
}
