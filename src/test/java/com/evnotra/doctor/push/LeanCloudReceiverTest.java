/*
 * Tests chat notifications. While the doctor's workshop is open, a patient's message sent through
 * the test server must raise a notification. Tapping it must open ConversationActivity for that
 * conversation, showing the message, with the patient's name as the toolbar title. When no IM
 * client is open, the chat shows a toast and finishes. WorkshopSteps state is closed after each
 * test, so every test starts with nothing open.
 */
package com.evnotra.doctor.push;

import static com.evnotra.doctor.ui.workshop.WorkshopSteps.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.workshop.ConversationActivity;
import com.evnotra.doctor.ui.workshop.WorkshopSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeanCloudReceiverTest {

    @After
    public void tearDown() {
        // The error test depends on this: no IM client may be left open from an earlier test.
        WorkshopSteps.closeAll();
    }

    /** Job: a patient's message with the chat not open notifies; tapping the notification opens that chat. */
    @Test
    public void notificationTapOpensTheConversation() throws ReflectiveOperationException {
        // Opening the workshop as DOCTOR is what lets the incoming message reach the app.
        WorkshopSteps.openWorkshop(DOCTOR);
        AppTestSupport.server().sendAsPatient("conv7002", "20002", "医生，报告出来了");
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // idleUntil returns whether the condition came true, so a missing notification fails here
        // instead of at get(0).
        assertTrue(AppTestSupport.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("医生，报告出来了", shadowOf(shown).getContentText().toString());

        // Plays the user's tap, which delivers the notification's broadcast to the receiver.
        tap(shown.contentIntent);
        Intent next = AppTestSupport.nextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        // The conversation id travels in the CONVERSATION_ID extra.
        assertEquals("conv7002", next.getStringExtra("CONVERSATION_ID"));
        ConversationActivity chat = WorkshopSteps.launch(next);
        // Waits until the message text shows in the chat list, then checks the title the chat took
        // from the patient.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(chat.findViewById(R.id.lrv1)).contains("医生，报告出来了")));
        assertEquals("刘女士", ((android.support.v7.widget.Toolbar) chat.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** Error path: a tap when the IM client is closed (logged out) opens a chat that asks to log in and closes. */
    @Test
    public void chatWithoutImClientAsksToLogInAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // Feeds the receiver a broadcast directly, with conversationId and userName extras and no
        // workshop opened, as if a tap arrived after logout.
        new LeanCloudReceiver().onReceive(app, new Intent().putExtra("conversationId", "conv7001").putExtra("userName", "王女士"));
        ConversationActivity chat = WorkshopSteps.launch(AppTestSupport.nextStartedActivity());
        assertEquals("please login first!", ShadowToast.getTextOfLatestToast());
        // isFinishing shows the chat closed itself after the toast.
        assertTrue(chat.isFinishing());
    }

    /**
     * Delivers the notification's broadcast to the receivers the manifest declares for it, as Android does on a tap
     * (Robolectric registers no manifest receivers here).
     */
    private static void tap(PendingIntent contentIntent) throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        // The intent the notification's PendingIntent wraps, which is the one the system would
        // broadcast on a tap.
        Intent broadcast = shadowOf(contentIntent).getSavedIntent();
        // Resolves the broadcast against the receivers declared in the manifest.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        // Exactly one declared receiver must match, so the loop delivers the broadcast once.
        assertEquals(1, receivers.size());
        // Each receiver is created through its no-argument constructor from the declared class
        // name, then given the broadcast as the system would.
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, broadcast);
        }
    }
}
