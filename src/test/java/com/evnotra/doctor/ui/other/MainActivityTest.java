/*
 * Robolectric tests for MainActivity's four bottom tabs, its update dialog and its back-to-exit
 * behaviour. Before each test, setUp clears the config prefs, logs a user in through
 * AppTestSupport and waits until the user info is stored. open() then starts MainActivity on the
 * workshop tab. shown() returns the single visible fragment in the content container, and tap()
 * clicks a view and drains the main looper so the tab switch has run before anything is asserted.
 * The fake server's latest version code decides whether the update dialog appears.
 */
package com.evnotra.doctor.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.bbs.BBSMainFragment;
import com.evnotra.doctor.ui.hospital.MyHospitalFragment;
import com.evnotra.doctor.ui.mine.MineFragment;
import com.evnotra.doctor.ui.workshop.WorkshopFragment;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.lib.updateservice.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.clearConfigPrefs();
        AppTestSupport.logIn(app, "13800000001");
        // Idles until the login has stored the user info, before any test opens the activity.
        AppTestSupport.idleUntil(() -> AppPrefs.getUserInfo() != null);
    }

    private MainActivity open() {
        // Every call builds a fresh MainActivity asking for the workshop tab, and the tab test's
        // first assertion relies on that starting tab.
        return AppTestSupport.launch(MainActivity.getIntent(app, MainActivity.TAB_WORKSHOP));
    }

    /** The one fragment of the content area that is shown. */
    private static Fragment shown(MainActivity main) {
        // Only fragments placed in rl_fragment_content count, and hidden ones are skipped because
        // tabs may stay added while hidden. A second visible fragment fails at once. If none is
        // visible the result is null, which makes the callers' instanceof checks fail.
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.rl_fragment_content && !f.isHidden()) {
                assertNull("two tabs shown at once", visible);
                visible = f;
            }
        }
        return visible;
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Draining the main looper lets the click's fragment show and hide run before the caller
        // inspects the fragment manager.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fourTabsSwitchFragmentsAndHospitalTabTakesTheUsersHospital() {
        // Version code 1 is the one the next test shows gives no dialog, so nothing covers the
        // tabs here.
        AppTestSupport.server().setLatestVersionCode(1);
        MainActivity main = open();
        assertTrue(shown(main) instanceof WorkshopFragment);
        tap(main, R.id.rb_bbs);
        assertTrue(shown(main) instanceof BBSMainFragment);
        tap(main, R.id.rb_hospital);
        assertTrue(shown(main) instanceof MyHospitalFragment);
        assertEquals(MainActivity.TAB_HOSPITAL, main.getCurrentTab());
        tap(main, R.id.rb_mime);
        assertTrue(shown(main) instanceof MineFragment);
        tap(main, R.id.rb_work_shop);
        assertTrue(shown(main) instanceof WorkshopFragment);
        TextView hospital = main.findViewById(R.id.rb_hospital);
        // The hospital button's label changes to the user's hospital name only after it arrives,
        // so the check polls instead of reading the text once.
        assertTrue(AppTestSupport.idleUntil(() -> "示例生殖中心".equals(hospital.getText().toString())));
    }

    @Test
    public void updateDialogOnlyForHigherVersionAndItsButtonStartsDownload() {
        AppTestSupport.server().setLatestVersionCode(1);
        MainActivity same = open();
        // Settling for 1000 ms gives the version check time to finish, so the null check below is
        // not passing only because the check is still pending.
        AppTestSupport.settle(1000);
        assertNull("no dialog for the installed version", same.getSupportFragmentManager().findFragmentByTag("TAG_UPDATA"));

        // A higher version code on the server makes this second launch add a dialog under the
        // TAG_UPDATA tag.
        AppTestSupport.server().setLatestVersionCode(9);
        MainActivity main = open();
        assertTrue(AppTestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TAG_UPDATA") != null));
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_UPDATA");
        // Idles once more so the dialog's view is created and filled before its texts are joined
        // and searched.
        ShadowLooper.idleMainLooper();
        assertTrue(String.join("|", AppTestSupport.texts(dialog.getView())).contains("发现新版本"));
        // The tv_right button must start UpdateService, not an activity, with an apkUrl extra
        // ending in the app's download path.
        dialog.getView().findViewById(R.id.tv_right).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("the download never started", service);
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("apkUrl").endsWith("/static/app/doctor.apk"));
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = open();
        // The first back press only shows the exit toast and keeps the activity. The second press,
        // made with no idling in between, finishes it.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("再按一次退出示例应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
