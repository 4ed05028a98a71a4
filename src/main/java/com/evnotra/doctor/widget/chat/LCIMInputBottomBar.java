/*
 * Builds its children from view_input_bottom_bar and keeps their visibility consistent. Typing
 * swaps the picture button for send, the picture button toggles the gallery and camera panel, and
 * the voice button swaps the text box for the hold-to-talk button. Recording state lives in
 * recorder, recordPath and recordStartTime. startRecord sets them on touch down, and finishRecord
 * stops and releases the recorder on release or cancel. Only a recording that is posted keeps its
 * file.
 */
package com.evnotra.doctor.widget.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.event.LCIMInputBottomBarEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarRecordEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarTextEvent;
import cn.leancloud.chatkit.utils.LCIMLogUtils;

import com.evnotra.doctor.R;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Input bar of the chat screen: text, gallery, camera and hold-to-talk voice. It knows nothing of
 * the conversation: every action is posted on EventBus carrying this view's tag (the conversation
 * id), and the screen whose conversation matches the tag sends the message.
 */
public class LCIMInputBottomBar extends LinearLayout {

    private Button btnVoice;
    private EditText etContent;
    private TextView btnRecord;
    private Button btnMore;
    private Button btnSend;
    private View llMore;

    /**
     * True while the hold-to-talk button replaces the text box.
     */
    private boolean voiceMode = false;

    /**
     * The recorder is non-null exactly while a recording runs; the MOVE handling and finishRecord
     * rely on that.
     */
    private MediaRecorder recorder;
    /**
     * The file lives in the cache dir; it is deleted when the recording is not posted and left for
     * the receiver when it is.
     */
    private String recordPath;
    /**
     * The start time in milliseconds, read by finishRecord to get the duration.
     */
    private long recordStartTime;

    public LCIMInputBottomBar(Context context) {
        super(context);
        init(context);
    }

    public LCIMInputBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The layout is attached to this bar, so the findViewById calls below find its children.
        inflate(context, R.layout.view_input_bottom_bar, this);
        btnVoice = findViewById(R.id.btn_voice);
        etContent = findViewById(R.id.et_content);
        btnRecord = findViewById(R.id.btn_record);
        btnMore = findViewById(R.id.btn_more);
        btnSend = findViewById(R.id.btn_send);
        llMore = findViewById(R.id.ll_more);

        // With text typed, 发送 takes the place of the picture button.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character counts, so a message of spaces still shows the send button.
                boolean hasText = s.length() > 0;
                btnSend.setVisibility(hasText ? VISIBLE : GONE);
                btnMore.setVisibility(hasText ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping the text box closes the picture panel so it does not sit under the keyboard.
        etContent.setOnClickListener(v -> llMore.setVisibility(GONE));

        btnVoice.setOnClickListener(v -> switchVoiceMode(!voiceMode));

        btnMore.setOnClickListener(v -> {
            // The keyboard is closed on every toggle so the panel and keyboard never show
            // together.
            llMore.setVisibility(llMore.getVisibility() == VISIBLE ? GONE : VISIBLE);
            hideSoftInput();
        });

        btnSend.setOnClickListener(v -> {
            String content = etContent.getText().toString();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // The box is cleared before the post; the watcher then hides send and shows the
            // picture button again.
            etContent.setText("");
            EventBus.getDefault().post(new LCIMInputBottomBarTextEvent(
                    LCIMInputBottomBarEvent.INPUTBOTTOMBAR_SEND_TEXT_ACTION, content, getTag()));
        });

        findViewById(R.id.btn_gallery).setOnClickListener(v -> {
            // The panel closes first; choosing the picture is left to whoever handles the event.
            llMore.setVisibility(GONE);
            EventBus.getDefault().post(new LCIMInputBottomBarEvent(
                    LCIMInputBottomBarEvent.INPUTBOTTOMBAR_IMAGE_ACTION, getTag()));
        });
        findViewById(R.id.btn_camera).setOnClickListener(v -> {
            llMore.setVisibility(GONE);
            EventBus.getDefault().post(new LCIMInputBottomBarEvent(
                    LCIMInputBottomBarEvent.INPUTBOTTOMBAR_CAMERA_ACTION, getTag()));
        });

        initRecordButton();
    }

    /**
     * 收起键盘和图片面板
     */
    public void hide() {
        llMore.setVisibility(GONE);
        hideSoftInput();
    }

    private void switchVoiceMode(boolean voice) {
        voiceMode = voice;
        etContent.setVisibility(voice ? GONE : VISIBLE);
        btnRecord.setVisibility(voice ? VISIBLE : GONE);
        btnVoice.setText(voice ? "键盘" : "语音");
        llMore.setVisibility(GONE);
        if (voice) {
            hideSoftInput();
            // Typed text is kept in voice mode; switching back shows send again if any remains.
            btnSend.setVisibility(GONE);
            btnMore.setVisibility(VISIBLE);
        } else {
            etContent.requestFocus();
            boolean hasText = etContent.getText().length() > 0;
            btnSend.setVisibility(hasText ? VISIBLE : GONE);
            btnMore.setVisibility(hasText ? GONE : VISIBLE);
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system service may be null, so this guard keeps the call from throwing.
        if (imm != null) {
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        }
    }

    /**
     * Press to record, release on the button to send, release outside it to cancel.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initRecordButton() {
        // Returning true for every event keeps the MOVE, UP and CANCEL events coming after DOWN.
        btnRecord.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    startRecord();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Without a recorder (permission missing or start failed), the hint text stays
                    // unchanged.
                    if (recorder != null) {
                        btnRecord.setText(isInside(v, event) ? "松开 发送" : "松开手指，取消发送");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    // Where the finger lifts decides the outcome: on the button it sends, off it
                    // cancels.
                    finishRecord(isInside(v, event));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    // A cancelled gesture is treated as releasing outside, so nothing is sent.
                    finishRecord(false);
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    private static boolean isInside(View v, MotionEvent event) {
        // The event coordinates are relative to the button, so the rectangle spans 0 to width and
        // 0 to height.
        Rect rect = new Rect(0, 0, v.getWidth(), v.getHeight());
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    private void startRecord() {
        // Without the microphone permission it is asked for, and this press records nothing.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (getContext() instanceof Activity) {
                // The result of this request is not handled here; the next press records once
                // access is granted.
                ActivityCompat.requestPermissions((Activity) getContext(),
                        new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
            return;
        }
        // The time in the name keeps each recording in its own file.
        recordPath = new File(getContext().getCacheDir(), "record_" + System.currentTimeMillis() + ".m4a")
                .getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start. Otherwise it throws IllegalStateException.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            // The clock starts only after start succeeds.
            recordStartTime = System.currentTimeMillis();
            btnRecord.setText("松开 发送");
        } catch (Exception e) {
            LCIMLogUtils.logException(e);
            // Releasing sets recorder to null, so the coming UP does nothing.
            releaseRecorder();
            Toast.makeText(getContext(), "录音失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the recording; it is posted only when send is true and it lasted a second or more.
     * The duration goes out in whole seconds.
     */
    private void finishRecord(boolean send) {
        // The hint is reset even when nothing was recording.
        btnRecord.setText("按住 说话");
        if (recorder == null) {
            return;
        }
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
            stopped = false;
        }
        releaseRecorder();
        // Integer division truncates, e.g. 1900 ms gives 1 second and is posted, while 800 ms
        // gives 0 and is dropped.
        int seconds = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
        if (!send || !stopped || seconds < 1) {
            new File(recordPath).delete();
            // The toast appears only when the doctor released on the button, meaning to send.
            if (send) {
                Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        EventBus.getDefault().post(new LCIMInputBottomBarRecordEvent(
                LCIMInputBottomBarEvent.INPUTBOTTOMBAR_SEND_AUDIO_ACTION, recordPath, seconds, getTag()));
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // Release frees the recorder; the null marks that no recording is running.
            recorder.release();
            recorder = null;
        }
    }
}
