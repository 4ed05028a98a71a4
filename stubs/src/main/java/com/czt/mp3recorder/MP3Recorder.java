// Stand-in for the MP3 recorder library's com.czt.mp3recorder.MP3Recorder (not served by Maven
// Central; the real one encodes MP3 with native LAME). It records the microphone through the platform's
// AudioRecord (16-bit mono PCM) into the given file as a WAV file, which players open whatever the
// file's name. When no sound can be had (no microphone, no permission) it writes silence for the time
// recorded, so a real file is always left to upload. The volume of what is read is kept as the level
// (see com.LevelMeter). Errors while recording are sent to the error handler as ERROR_TYPE.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.LevelMeter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class MP3Recorder extends LevelMeter {

    public static final int ERROR_TYPE = 22;

    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER_SIZE = 44;

    private final File file;
    private Handler errorHandler;
    private volatile boolean recording;
    private volatile boolean paused;
    private Thread thread;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void setErrorHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setPause(boolean pause) {
        paused = pause;
    }

    @Override
    public int getLevel() {
        return level;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        final RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(new byte[HEADER_SIZE]);
        recording = true;
        paused = false;
        thread = new Thread(() -> record(out), "MP3Recorder");
        thread.start();
    }

    public void stop() {
        recording = false;
        Thread t = thread;
        thread = null;
        if (t != null) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(RandomAccessFile out) {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minBuffer, SAMPLE_RATE / 5 * 2);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
            } else {
                audioRecord.release();
                audioRecord = null;
            }
        } catch (RuntimeException e) {
            audioRecord = null;
        }
        short[] samples = new short[SAMPLE_RATE / 20];
        byte[] bytes = new byte[samples.length * 2];
        long dataSize = 0;
        try {
            while (recording) {
                int read = audioRecord == null ? -1 : audioRecord.read(samples, 0, samples.length);
                if (read <= 0) {
                    // No sound to be had: silence for the time this chunk lasts.
                    Arrays.fill(samples, (short) 0);
                    read = samples.length;
                    Thread.sleep(1000L * read / SAMPLE_RATE);
                }
                if (paused) {
                    continue;
                }
                updateLevel(samples, read);
                for (int i = 0; i < read; i++) {
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                out.write(bytes, 0, read * 2);
                dataSize += read * 2;
            }
            writeWavHeader(out, dataSize);
        } catch (IOException | InterruptedException e) {
            if (errorHandler != null) {
                errorHandler.sendEmptyMessage(ERROR_TYPE);
            }
        } finally {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void writeWavHeader(RandomAccessFile out, long dataSize) throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (dataSize + HEADER_SIZE - 8)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(byteRate));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataSize));
    }
}
