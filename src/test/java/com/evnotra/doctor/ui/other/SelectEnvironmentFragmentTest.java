/*
 * Tests that choosing the online environment in SelectEnvironmentFragment logs the doctor out,
 * saves the choice and restarts the app. After the click, the test checks the toast, the saved
 * environment value and the emptied token. It then moves the main looper on by 500 ms under
 * CrashHandlerTest.ExitGuard, which stops the process exit and records its status. Finally it
 * expects the host to be finishing and an alarm whose pending intent opens WelcomeActivity.
 */
package com.evnotra.doctor.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.common.CrashHandlerTest;
import com.evnotra.doctor.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectEnvironmentFragmentTest {

    @Test
    public void choosingOnlineLogsOutSavesItAndRestartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // A token is saved first, so that finding it empty later shows the switch logged the user
        // out.
        AppPrefs.saveAccessToken("token-of-a-logged-in-doctor");
        SelectEnvironmentFragment.launch(app);
        CommonActivity host = AppTestSupport.launch(shadowOf(app).getNextStartedActivity());

        host.findViewById(R.id.tv_online).performClick();
        // idle() runs only the work that is already due. The exit checked below happens only once
        // the clock is moved on.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("切换到online,系统即将重启", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppPrefs.getEnvironment());
        assertTrue("still logged in", AppPrefs.getAccessToken().isEmpty());

        // The guard must be in place before the clock moves, because the delayed work calls for
        // the exit. The finally block removes the guard even when the stopped exit throws.
        CrashHandlerTest.ExitGuard guard = CrashHandlerTest.ExitGuard.install();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } catch (SecurityException stoppedExit) {
            // the process would have died here
        } finally {
            guard.uninstall();
        }
        // The guard keeps the status code of the exit it stopped, and this test expects 1.
        assertEquals("the process is not killed", Integer.valueOf(1), guard.status);
        assertTrue(host.isFinishing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The restart is an alarm set before the exit. Its PendingIntent's saved intent names the
        // screen the app reopens on.
        ShadowAlarmManager.ScheduledAlarm restart = alarms.getNextScheduledAlarm();
        assertNotNull("no restart scheduled", restart);
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    }
}
