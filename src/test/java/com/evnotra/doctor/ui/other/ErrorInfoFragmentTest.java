/*
 * Checks the error screen from saved trace to shared image. A stack trace is stored through
 * AppPrefs and passed to ErrorInfoFragment.launch, and the started intent is built into a
 * CommonActivity. The shown text must be an environment line followed by the trace exactly as
 * saved. Tapping share must then leave a non-empty forum_error.png in the public Pictures
 * directory.
 */
package com.evnotra.doctor.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ErrorInfoFragmentTest {

    @Test
    public void errorLogShowsEnvironmentAndSavedTraceAndSharesItAsImage() {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.saveError("java.lang.IllegalStateException: boom\n\tat Foo.bar(Foo.java:1)");
        ErrorInfoFragment.launch(app, AppPrefs.getError());
        CommonActivity host = AppTestSupport.launch(shadowOf(app).getNextStartedActivity());
        TextView info = host.findViewById(R.id.tv_error_info);
        assertEquals("office, release, 1.0.0\njava.lang.IllegalStateException: boom\n\tat Foo.bar(Foo.java:1)", info.getText().toString());

        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "forum_error.png");
        host.findViewById(R.id.tv_share).performClick();
        // The test moves main-looper time on by 600 ms so that work the tap posted can run before
        // the file is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // File.length() is 0 for a missing file, so this one check covers both a missing image and
        // an empty one.
        assertTrue("the log is not saved as an image", image.length() > 0);
    }
}
