// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.utils.LCIMAudioHelper (not served by Maven Central):
// plays one voice message at a time with the platform MediaPlayer.
package cn.leancloud.chatkit.utils;

import android.media.MediaPlayer;

import java.io.IOException;

public class LCIMAudioHelper {
    private static final LCIMAudioHelper INSTANCE = new LCIMAudioHelper();

    private MediaPlayer mediaPlayer;
    private String audioPath;
    private Runnable finishCallback;

    public static LCIMAudioHelper getInstance() {
        return INSTANCE;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Called once when the current playback ends or is stopped.
     */
    public void addFinishCallback(Runnable callback) {
        finishCallback = callback;
    }

    /**
     * Stops what plays and plays the file at path.
     */
    public void playAudio(String path) {
        stopPlayer();
        audioPath = path;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(mp -> stopPlayer());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            LCIMLogUtils.logException(e);
            stopPlayer();
        }
    }

    public void pausePlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void restartPlayer() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        audioPath = null;
        Runnable callback = finishCallback;
        finishCallback = null;
        if (callback != null) {
            callback.run();
        }
    }
}
