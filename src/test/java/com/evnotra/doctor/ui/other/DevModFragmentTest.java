/*
 * Tests the developer screen: reaching it by quick taps on the Mine tab title, and its QR scanner
 * and error-log entries. tap clicks and then runs the main looper, so each click's effects land
 * before the next one. The tap test relies on this, and on the settle pause, to separate one tap
 * chain from the next. qrFrame paints a QR code into a synthetic NV21 preview frame, which is fed
 * straight to the scanner's onPreviewFrame.
 */
package com.evnotra.doctor.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.qrscandialog.QRScanDialogFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DevModFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tripleTapOnMineTitleOpensDeveloperScreen() {
        AppPrefs.clearConfigPrefs();
        AppTestSupport.server().setLatestVersionCode(1);
        AppTestSupport.logIn(app, "13800000001");
        MainActivity main = AppTestSupport.launch(MainActivity.getIntent(app, MainActivity.TAB_WORKSHOP));
        tap(main.findViewById(R.id.rb_mime));
        View title = main.findViewById(R.id.rl_fragment_content).findViewById(R.id.tv_title);
        // Each call pops one started intent, so the loop empties the queue and the checks below
        // see only what the taps open.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the main screen opened
        }

        tap(title);
        tap(title);
        tap(title);
        Intent dev = shadowOf(app).getNextStartedActivity();
        assertNotNull("three quick taps did not open the developer screen", dev);
        assertEquals(DevModFragment.class, dev.getSerializableExtra("clas"));

        // Two quick taps, a pause of 300 ms, then one more: nothing.
        tap(title);
        tap(title);
        // 350 ms is longer than the 300 ms pause named above, so the tap after it starts a new
        // chain.
        AppTestSupport.settle(350);
        tap(title);
        assertNull(shadowOf(app).getNextStartedActivity());
        // the tap after the pause began a new chain: two more quick taps open it
        tap(title);
        tap(title);
        assertNotNull("three quick taps after a pause did not open it", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void scannedQrOpensItsUrlAndErrorEntryOpensTheLog() throws Exception {
        CommonActivity.startFragment(app, DevModFragment.class);
        CommonActivity host = AppTestSupport.launch(shadowOf(app).getNextStartedActivity());
        Fragment dev = host.getSupportFragmentManager().findFragmentById(R.id.container);

        tap(host.findViewById(R.id.tv_1));
        QRScanDialogFragment scan = (QRScanDialogFragment) dev.getChildFragmentManager().findFragmentByTag("QRScanDialogFragment");
        assertNotNull("no scanner", scan);
        // Robolectric's shadow camera; its preview size sets the frame dimensions the scanner
        // expects.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame goes straight into the scanner's preview callback, so no camera stream is
        // needed.
        scan.onPreviewFrame(qrFrame("http://localhost/static/page/help.html", size.width, size.height), camera);
        ShadowLooper.idleMainLooper();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertNotNull("the scanned URL was not opened", web);
        assertEquals(WebViewFragment.class, web.getSerializableExtra("clas"));
        assertEquals("http://localhost/static/page/help.html", web.getStringExtra("url"));

        // Saved before the tap; the log entry passes it on as the error extra.
        AppPrefs.saveError("java.lang.RuntimeException: kept");
        tap(host.findViewById(R.id.tv_4));
        Intent log = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorInfoFragment.class, log.getSerializableExtra("clas"));
        assertEquals("java.lang.RuntimeException: kept", log.getStringExtra("error"));
    }

    /** A camera preview frame (NV21) showing the QR code of the text in its middle. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code covers three quarters of the shorter side, centred; for a 640x480 preview that
        // gives side 360, left 140 and top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 stores width*height luma bytes followed by half as many interleaved chroma bytes,
        // so 640x480 needs 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 0xFF paints the whole frame white.
        Arrays.fill(frame, (byte) 0xFF);
        // Chroma 128 is neutral, so the picture carries no colour.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    // Each dark module gets luma 0 at its row and column inside the centred
                    // square.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
