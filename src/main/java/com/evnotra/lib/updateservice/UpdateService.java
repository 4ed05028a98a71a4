/*
 * Runs as an IntentService, so onHandleIntent runs on a worker thread and the blocking download
 * does not hold up the UI. The service shows a progress notification, streams the APK into a fixed
 * file and updates the same notification on each whole-percent change. It then turns that
 * notification into a failure notice, or into a tap-to-install notice, and in the success case it
 * also opens the installer.
 */
package com.evnotra.lib.updateservice;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK while a notification shows the progress, then opens the system installer
 * (through {@link UpdateFileProvider} on Android 7+). Tapping the finished notification opens the
 * installer again.
 */
public class UpdateService extends IntentService {
    private static final String EXTRA_ICON = "smallIcon";
    private static final String EXTRA_URL = "apkUrl";
    private static final String CHANNEL_ID = "update";
    /**
     * Every notify call uses this one id, so each progress, failure or done state replaces the
     * previous notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0x5550;

    public UpdateService() {
        super("UpdateService");
    }

    public static void start(Context context, @DrawableRes int smallIcon, String apkUrl) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_ICON, smallIcon);
        intent.putExtra(EXTRA_URL, apkUrl);
        // Each call queues one download; IntentService handles queued intents one after another.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String apkUrl = intent.getStringExtra(EXTRA_URL);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8+ posts nothing without a channel; creating one that already exists leaves
            // it as it is.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(intent.getIntExtra(EXTRA_ICON, android.R.drawable.stat_sys_download))
            .setContentTitle("正在下载新版本")
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setProgress(100, 0, false);
        nm.notify(NOTIFICATION_ID, builder.build());

        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir gives null when shared storage is not available, so the app's
        // internal cache is used instead.
        if (dir == null) dir = getCacheDir();
        // Every download goes to the same name, so an earlier file is overwritten.
        File apk = new File(dir, "update.apk");
        try {
            download(apkUrl, apk, percent -> {
                builder.setProgress(100, percent, false).setContentText(percent + "%");
                nm.notify(NOTIFICATION_ID, builder.build());
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing ongoing lets the user swipe the notice away, and a 0/0 progress removes the
            // bar.
            builder.setOngoing(false).setProgress(0, 0, false).setContentTitle("新版本下载失败").setContentText(null);
            nm.notify(NOTIFICATION_ID, builder.build());
            return;
        }
        Intent install = installIntent(apk);
        builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
            .setContentTitle("新版本下载完成").setContentText("点击安装")
            .setContentIntent(PendingIntent.getActivity(this, 0, install,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0)));
        nm.notify(NOTIFICATION_ID, builder.build());
        // Called from a service, so the intent carries FLAG_ACTIVITY_NEW_TASK.
        startActivity(install);
    }

    private interface ProgressListener {
        void onProgress(int percent);
    }

    private static void download(String apkUrl, File to, ProgressListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
        try {
            // Any status outside 200–299 counts as failure, e.g. 404 / 100 is 4.
            if (conn.getResponseCode() / 100 != 2) throw new IOException("HTTP " + conn.getResponseCode());
            // -1 when the server sends no length; percent then stays 0 for the whole download.
            long total = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    // done is a long, so done * 100 cannot overflow on large files; e.g. 8192 of
                    // 1,000,000 bytes gives 0, and 16384 gives 1.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Reports only when the whole percent changes, so there are at most 101
                    // callbacks however many chunks arrive.
                    if (percent != last) {
                        last = percent;
                        listener.onProgress(percent);
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    private Intent installIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".updateservice", apk);
            // Lets the installer read the content URI without holding storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
