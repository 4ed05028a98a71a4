/*
 * Checks the splash screen's fallback when the first config request fails and nothing is cached.
 * It launches the app's launcher intent and waits for a retry dialog that can't be dismissed. It
 * then brings the stub server up and taps sync, which must close the dialog and move on to the
 * login screen.
 */
package com.evnotra.doctor.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A JVM of its own with no stub server at first: the config fetch fails and nothing is cached. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityNoServerTest {

    @Test
    public void failedConfigWithNoCacheShowsRetryDialogThatSyncsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // The three permissions are granted up front so the launch runs straight into the config
        // fetch instead of stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        AppTestSupport.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue("no retry dialog", AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse("it must not be cancellable", shadowOf(dialog).isCancelable());

        // The server exists only from here, so the launch above failed and this sync can succeed.
        AppTestSupport.server();
        dialog.findViewById(R.id.btn_sync).performClick();
        assertFalse(dialog.isShowing());
        Intent next = AppTestSupport.nextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
