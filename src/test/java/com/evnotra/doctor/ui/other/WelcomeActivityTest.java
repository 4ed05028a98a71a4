package com.evnotra.doctor.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.AllPostTagBean;
import com.evnotra.doctor.ui.login.AuthDoctorActivity;
import com.evnotra.doctor.ui.login.LoginActivity;
import com.evnotra.doctor.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // AppPrefs keeps the first test's preferences in a static: start each test logged out.
        AppPrefs.clearConfigPrefs();
    }

    private WelcomeActivity launchGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        return AppTestSupport.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static AllPostTagBean cachedTags() {
        AllPostTagBean[] tags = new AllPostTagBean[1];
        // getAllPostTags delivers through a subscription, so the value lands in a one-slot array
        // the lambda can write, and idleUntil waits for it to arrive.
        AppPrefs.getAllPostTags().subscribe(t -> tags[0] = t);
        assertTrue(AppTestSupport.idleUntil(() -> tags[0] != null));
        return tags[0];
    }

    private String nextActivity() {
        Intent next = AppTestSupport.nextStartedActivity();
        assertNotNull("the splash never moved on", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void launcherShowsSplashSyncsConfigAndTagsThenRoutesToLogin() {
        WelcomeActivity welcome = launchGranted();
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals("Copyright © " + year + " 播种医生 版权所有", ((TextView) welcome.findViewById(R.id.tv_copyright)).getText().toString());
        assertEquals(LoginActivity.class.getName(), nextActivity());
        assertTrue(welcome.isFinishing());
        assertTrue("the config is cached", AppPrefs.getConfig().contains("example_service"));
        assertTrue("the tags are cached", AppTestSupport.idleUntil(() -> !cachedTags().getData().isEmpty()));
    }

    @Test
    public void storedStateChoosesMainAuthenticationOrLogin() {
        AppTestSupport.logIn(app, "13800000001");
        assertTrue(AppTestSupport.idleUntil(() -> AppPrefs.getUserInfo() != null));
        launchGranted();
        Intent main = AppTestSupport.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A logged-in user lands on the workshop tab; 0 is only the fallback when the extra is
        // missing.
        assertEquals(MainActivity.TAB_WORKSHOP, main.getIntExtra("key_tab", 0));

        // Same token and user info, but with doctor authentication stored as not done, so the
        // splash must pick authentication instead of the main screen.
        AppPrefs.saveDoctorAuth(false);
        launchGranted();
        assertEquals(AuthDoctorActivity.class.getName(), nextActivity());

        // A token without user info goes to login.
        AppPrefs.removeConfigKey("userInfo");
        launchGranted();
        assertEquals(LoginActivity.class.getName(), nextActivity());
    }

    @Test
    public void askedPermissionsAndStorageRefusedClosesTheApp() {
        WelcomeActivity welcome = AppTestSupport.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent ask = AppTestSupport.nextStartedActivity();
        assertNotNull("no permission request", ask);
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // All three permissions are asked in one request with storage first; the answer below
        // denies only that first one.
        assertEquals(3, asked.length);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Robolectric delivers the permission answer as an activity result for the request intent.
        shadowOf(welcome).receiveResult(ask, android.app.Activity.RESULT_OK, answer);
        assertTrue(AppTestSupport.idleUntil(welcome::isFinishing));
        // Waits after finishing so that any delayed routing would already have started an activity
        // before the check below.
        AppTestSupport.settle(2000);
        assertNull("refused storage must not go on", shadowOf(app).getNextStartedActivity());
    }
}
