package com.evnotra.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.evnotra.doctor.common.TestDoctorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * README's start command (scripts/start.sh): runs the app the way Android does, with the stub server on this
 * machine. DoctorApplication comes from the manifest (Robolectric's TestDoctorApplication: the office environment
 * saved), then the launcher activity of its MAIN/LAUNCHER filter, then every activity the app itself starts. A
 * person's part is played as on a phone: permissions allowed, the doctor's phone number typed, the SMS code read from
 * the stub server, the main screen's tabs tapped. Each screen is printed (activity, shown fragments, texts) and
 * saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final String PHONE = "13800000001";

    private int shots;

    @Test
    public void start() {
        AppTestSupport.server().setLatestVersionCode(1);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getSuperclass().getName() + " (" + TestDoctorApplication.class.getSimpleName() + ")");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        Activity activity = AppTestSupport.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(activity);
        for (int i = 0; i < 10; i++) {
            Intent next = AppTestSupport.nextStartedActivity();
            if (next == null) {
                break;
            }
            activity = AppTestSupport.launch(next);
            AppTestSupport.settle(1500);
            show(activity);
            if (activity.getClass().getSimpleName().equals("LoginActivity")) {
                logIn(activity);
            } else if (activity.getClass().getSimpleName().equals("MainActivity")) {
                for (int tab : new int[]{R.id.rb_bbs, R.id.rb_hospital, R.id.rb_mime, R.id.rb_work_shop}) {
                    activity.findViewById(tab).performClick();
                    AppTestSupport.settle(1500);
                    show(activity);
                }
                break;
            }
        }
    }

    /** Types the phone number, asks for the code, types the code the "SMS" brought, and taps login. */
    private void logIn(Activity login) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.tv_get_code).performClick();
        AppTestSupport.idleUntil(() -> AppTestSupport.server().getLastSmsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(AppTestSupport.server().getLastSmsCode(PHONE));
        show(login);
        login.findViewById(R.id.btn_commit).performClick();
    }

    /** Prints the activity, its shown fragments and texts (and a dialog on top), and saves the screen as a PNG. */
    private void show(Activity activity) {
        List<String> fragments = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    fragments.add(f.getClass().getSimpleName());
                }
            }
        }
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        System.out.println("\n== Screen " + name + " " + fragments);
        System.out.println("   texts: " + AppTestSupport.texts(activity.getWindow().getDecorView()));
        save(activity.getWindow().getDecorView(), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + AppTestSupport.texts(dialog.getWindow().getDecorView()));
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private static void save(View view, String name) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("   saved: target/screens/" + name + ".png");
        } catch (IOException e) {
            System.out.println("   not saved: " + e);
        }
    }
}
