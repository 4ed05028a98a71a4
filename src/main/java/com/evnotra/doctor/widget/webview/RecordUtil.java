/*
 * Records and plays MP3 audio for a WebView page and reports each step back to the page by running
 * its JavaScript function bzAppCallback with a RecordEntity's JSON. The constructor prepares a
 * recorder for a timestamped cache file and a player whose delegate callbacks are posted to the
 * main thread. startRecord asks for microphone permission, then stops any current recorder and
 * starts a new one on a fresh file. stopRecord stops recording and, 500 ms later, tells the page
 * and uploads the file, returning its URL or an error. When the activity is a LifecycleOwner,
 * pausing stops playback and destroying releases the player and stops the recorder.
 */
package com.evnotra.doctor.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.evnotra.doctor.entity.RecordEntity;
import com.evnotra.doctor.entity.UploadFile;
import com.evnotra.doctor.http.DialogObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.lib.utilandview.utils.TimeUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.czt.mp3recorder.MP3Recorder;
import com.piterwilson.audio.MP3RadioStreamDelegate;
import com.piterwilson.audio.MP3RadioStreamPlayer;

import java.io.File;

public class RecordUtil implements LifecycleObserver {
    /**
     * Static and bound to the main looper, so every instance posts its toasts and WebView calls to
     * the UI thread, whichever thread the player or permission callback runs on.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private Activity activity;
    private MP3Recorder recorder;
    private MP3RadioStreamPlayer player;
    private File recordFile;

    public RecordUtil(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;

        // The name uses whole seconds, for example "2024_01_31_09_05_07_record.mp3", so two starts
        // within the same second produce the same file name.
        recordFile =
                new File(activity.getCacheDir(), TimeUtil.formatTimestamp("yyyy_MM_dd_HH_mm_ss", (int) (System.currentTimeMillis()/1000)) + "_record.mp3");
        recorder = new MP3Recorder(recordFile);
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, such as the main thread.
        recorder.setErrorHandler(new Handler());

        player = new MP3RadioStreamPlayer();
        // This is only a starting source; playVoice replaces it with the path the page asks for.
        player.setUrlString(recordFile.getAbsolutePath());
        player.setLoop(false);
        player.setDelegate(new MP3RadioStreamDelegate() {
            @Override
            public void onRadioPlayerPlaybackStarted(MP3RadioStreamPlayer mp3RadioStreamPlayer) {
                handler.post(() -> {
                    ToastUtil.showToast("开始播放");
                    // In this class the first RecordEntity argument is 0 on success and 1 on
                    // failure, and the second names the action the page is told about.
                    RecordEntity entity = new RecordEntity(0, "playVoice", "");
                    webView.loadUrl("javascript:bzAppCallback(" + entity.getJsonStr() + ")");
                });
            }

            @Override
            public void onRadioPlayerStopped(MP3RadioStreamPlayer mp3RadioStreamPlayer) {
                handler.post(() -> {
                    ToastUtil.showToast("播放结束");
                    RecordEntity entity = new RecordEntity(0, "stopVoice", "");
                    webView.loadUrl("javascript:bzAppCallback(" + entity.getJsonStr() + ")");

                });
            }

            @Override
            public void onRadioPlayerError(MP3RadioStreamPlayer mp3RadioStreamPlayer) {
                handler.post(() -> {
                    ToastUtil.showToast("播放出错啦!请重试");
                    RecordEntity entity = new RecordEntity(1, "playVoice", "播放录音出错, 请重试: ");
                    webView.loadUrl("javascript:bzAppCallback(" + entity.getJsonStr() + ")");
                });
            }

            @Override
            public void onRadioPlayerBuffering(MP3RadioStreamPlayer mp3RadioStreamPlayer) {

            }
        });

        // Only a LifecycleOwner activity gets stopVoice on pause and onDestroy on destroy; with
        // any other activity the caller must invoke them.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
            Log.i("record util", "record util bind lifecycle");
        }
    }

    /**
     * 开始录音
     */
    @SuppressLint("CheckResult")
    public void startRecord() {
        // If permission is denied nothing is reported to the page and recording does not start.
        new com.luck.picture.lib.permissions.RxPermissions(activity)
                .request(new String[]{"android.permission.RECORD_AUDIO"})
                .subscribe(granted -> {
                    if (granted) startRecordIntral();
                });

    }

    private void startRecordIntral() {
        handler.post(() -> {
            ToastUtil.showToast("开始录音");

            try {
                // Stops the previous recorder before its field is replaced, so a recording still
                // running is ended before a new file begins.
                recorder.stop();
                recordFile =
                        new File(activity.getCacheDir(), TimeUtil.formatTimestamp("yyyy_MM_dd_HH_mm_ss", (int) (System.currentTimeMillis()/1000)) + "_record.mp3");
                recorder = new MP3Recorder(recordFile);
                recorder.start();

                // Sent only after start() returns; any exception from stop, file creation or start
                // goes to the failure callback below instead.
                RecordEntity entity = new RecordEntity(0, "startRecord", "");
                webView.loadUrl("javascript:bzAppCallback(" + entity.getJsonStr() + ")");
            } catch (Exception e) {
                e.printStackTrace();

                RecordEntity entity = new RecordEntity(1, "startRecord", "录音出错, 请重试: " + e.getMessage());
                webView.loadUrl("javascript:bzAppCallback(" + entity.getJsonStr() + ")");
            }

        });

    }

    public void stopRecord() {
        recorder.stop();
        recorder.setPause(true);

        // The page hears stopRecord and the upload begins 500 ms after the stop call, on the main
        // thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecordEntity entity = new RecordEntity(0, "stopRecord", "");
                webView.loadUrl("javascript:bzAppCallback(" + entity.getJsonStr() + ")");

                // recordFile is read when the delayed task runs, so it uploads the file of the
                // latest startRecord at that moment; DialogObserver shows an "uploading" dialog
                // while the request is active.
                DoctorApi.uploadAudio(activity, recordFile)
                        .compose(new DialogObserver(activity, "上传中..."))
                        .subscribe(new ErrorHandlingObserver<UploadFile>() {
                            @Override
                            public void onNext(UploadFile uploadFile) {
                                super.onNext(uploadFile);
                                RecordEntity entity = new RecordEntity(0, "uploadRecord", "");
                                // On success the page gets the server URL of the uploaded audio,
                                // not the local path.
                                entity.setUrl(uploadFile.getUrl());
                                webView.loadUrl("javascript:bzAppCallback(" + entity.getJsonStr() + ")");
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                super.onError(errorCode, errorMsg);
                                // The server's error message is appended to the fixed failure text
                                // so the page can show both.
                                RecordEntity entity = new RecordEntity(1, "uploadRecord", "上传录音出错, 请重试: " + errorMsg);
                                webView.loadUrl("javascript:bzAppCallback(" + entity.getJsonStr() + ")");
                            }
                        });
            }
        }, 500);
    }

    public void playVoice(final String path) {
        // Stopping and releasing first ends any earlier clip before the new path is set; if the
        // player still reports Playing, play() is skipped and a "too frequent" toast is shown
        // instead.
        handler.post(() -> {
            player.stop();
            player.release();
            player.setUrlString(path);

            try {
                if (!player.getState().equals(MP3RadioStreamPlayer.State.Playing)) {
                    player.play();
                } else {
                    ToastUtil.showToast("你的操作过于频繁, 请稍后再试");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures from play() are reported to the page under playVoice with code 1 and
                // the exception message.
                RecordEntity entity = new RecordEntity(1, "playVoice", "播放录音出错, 请重试: " + e.getMessage());
                webView.loadUrl("javascript:bzAppCallback(" + entity.getJsonStr() + ")");
            }
        });
    }

    /**
     * Also public, so callers can stop playback directly as well as on pause.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stopVoice() {
        player.stop();
        player.release();
    }

    /**
     * Releases the player and ends any recording still in progress when the activity is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        player.release();
        recorder.stop();
    }
}
