/*
 * Checks the app's start-up wiring and its uncaught-exception handler. Each crash is raised on a
 * fresh thread through the default handler while ExitGuard blocks System.exit. The test then
 * checks the exit status, the toast, the report file in the external "Crash" directory, the error
 * saved in AppPrefs, and that old reports are pruned so only five remain.
 */
package com.evnotra.doctor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.avos.avoscloud.AVOSCloud;
import com.evnotra.doctor.util.AppPrefs;
import com.mob.MobSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Stops the app's System.exit (crash handler, environment switch) from ending the test JVM and records the
     * status asked for. Install with {@link #install()}, always {@link #uninstall()} in a finally block.
     */
    public static final class ExitGuard extends SecurityManager {
        /**
         * Stays null until checkExit runs. It is written on the crash thread and read on the test
         * thread.
         */
        public volatile Integer status;

        public static ExitGuard install() {
            ExitGuard guard = new ExitGuard();
            // This is JVM-wide: exit calls from every thread go through this guard until
            // uninstall.
            System.setSecurityManager(guard);
            return guard;
        }

        public void uninstall() {
            // Sets no manager at all, rather than bringing back any manager that was installed
            // before install().
            System.setSecurityManager(null);
        }

        /**
         * The empty override allows every other permission check, so file access and reflection by
         * the app and Robolectric keep working; only checkExit refuses.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // The status is recorded before throwing, so the test can read it even though the exit
            // never happens.
            this.status = status;
            // Throwing unwinds System.exit and the handler that called it, and the crash thread's
            // catch absorbs the exception.
            throw new SecurityException("exit " + status + " stopped by the test");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Throws on a thread of the app's own, as an uncaught crash does, and waits for the handler to end. */
    private ExitGuard crash(Throwable error) throws InterruptedException {
        // Reports are written under getExternalFilesDir, so storage is mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExitGuard guard = ExitGuard.install();
        try {
            Thread thread = new Thread(() -> {
                try {
                    // Calls the installed default handler directly instead of letting the thread
                    // die, so the SecurityException from the blocked exit can be caught here.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
                } catch (SecurityException stoppedExit) {
                    // the process would have died here
                }
            });
            thread.start();
            // A handler that hangs fails the assertion after 15 seconds instead of blocking the
            // test run.
            thread.join(15_000);
            assertFalse("the crash handler never ended", thread.isAlive());
        } finally {
            // Runs even when the assertion fails, so later code in the JVM can exit normally.
            guard.uninstall();
        }
        return guard;
    }

    private List<String> crashFiles() {
        String[] names = app.getExternalFilesDir("Crash").list();
        // list() returns null when the directory is missing or unreadable, which counts as no
        // files.
        return names == null ? Arrays.asList() : Arrays.stream(names).sorted().collect(Collectors.toList());
    }

    @Test
    public void appStartInstallsCrashHandlerAndStartsTheServices() {
        assertSame(app, DoctorApplication.getInstance());
        // Start-up must replace the default handler with CrashHandler and pass the application to
        // AVOSCloud and MobSDK.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertSame(app, AVOSCloud.applicationContext);
        assertTrue(AVOSCloud.isDebugLogEnabled());
        assertSame(app, MobSDK.getContext());
    }

    @Test
    public void crashWritesReportKeepsTraceAndEndsTheProcess() throws Exception {
        // Has a cause chain, so the report must show both the outer exception and its cause.
        ExitGuard guard = crash(new IllegalStateException("boom at start", new IOException("disk full")));
        // Exit status 1 shows the handler tried to end the process.
        assertEquals("the process is killed", Integer.valueOf(1), guard.status);
        assertEquals("很抱歉,程序出现异常,即将退出", ShadowToast.getTextOfLatestToast());
        List<String> files = crashFiles();
        assertEquals(1, files.size());
        // The name has the form crash-yyyy-MM-dd-HH-mm-ss followed by a run of digits and .txt.
        assertTrue(files.get(0), files.get(0).matches("crash-\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d+\\.txt"));
        String report = new String(Files.readAllBytes(new File(app.getExternalFilesDir("Crash"), files.get(0)).toPath()), StandardCharsets.UTF_8);
        // Report lines end in CRLF.
        assertTrue(report.contains("versionName=1.0.0\r\n"));
        assertTrue(report.contains("IllegalStateException: boom at start"));
        assertTrue(report.contains("IOException: disk full"));
        // The trace is also kept in AppPrefs, not only in the file.
        assertTrue(AppPrefs.getError().contains("IllegalStateException: boom at start"));
    }

    @Test
    public void onlyTheFiveNewestCrashFilesAreKept() throws Exception {
        File dir = app.getExternalFilesDir("Crash");
        dir.mkdirs();
        // Listed in an order unrelated to age.
        for (long ms : new long[]{1700000000005L, 1700000000001L, 1700000000007L, 1700000000003L, 1700000000002L,
                1700000000006L, 1700000000004L}) {
            // All seven names share the same date part and have 13-digit suffixes, so sorting by
            // name is the same as sorting by suffix.
            assertTrue(new File(dir, "crash-2023-11-14-22-13-20-" + ms + ".txt").createNewFile());
        }
        // Adds an eighth file, which should trigger pruning.
        crash(new RuntimeException("again"));
        List<String> files = crashFiles();
        assertEquals(files.toString(), 5, files.size());
        // After sorting, the first survivor is the 0004 file, so 0001 to 0003 were deleted: eight
        // files cut down to five.
        assertEquals("crash-2023-11-14-22-13-20-1700000000004.txt", files.get(0));
        assertTrue(files.stream().noneMatch(f -> f.endsWith("0001.txt") || f.endsWith("0002.txt") || f.endsWith("0003.txt")));
    }
}
