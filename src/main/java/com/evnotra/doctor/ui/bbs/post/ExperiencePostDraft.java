/*
 * Keeps a locally cached draft of a post's title and body under one cache key, so saving, clearing
 * and the change check all read and write the same stored object. The constructor fills both edit
 * fields from that cache. A repeating timer can write the current text back every minute. The exit
 * handler compares the fields with the cache and, if they differ, asks whether to save before
 * finishing the activity. restartAutoSave cancels the current timer before starting another,
 * because startAutoSave replaces the field without cancelling the timer it held.
 */
package com.evnotra.doctor.ui.bbs.post;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.widget.dialog.CommonDialogStyle2Fragment;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperiencePostDraft {

    private EditText contentEdit;
    private EditText titleEdit;

    /**
     * Null until startAutoSave runs and again after stopAutoSave; only the latest timer is
     * referenced here.
     */
    private Timer timer;

    private FragmentActivity activity;

    public ExperiencePostDraft(FragmentActivity activity, EditText contentEdit, EditText titleEdit) {
        this.activity = activity;
        this.contentEdit = contentEdit;
        this.titleEdit = titleEdit;

        // 获取草稿
        restoreDraft();
    }

    public void startAutoSave() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                saveDraft();
            }
        };
        // The first save happens 60000 ms after this call and then every 60000 ms, with the task
        // running on the Timer's own thread.
        timer.schedule(task, 60000, 60000); // 每隔一分钟自动保存草稿
    }

    /**
     * The null check turns a second call into a no-op.
     */
    public void stopAutoSave() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Overwrites the cached entry with both fields' current text; the timer task and the exit
     * dialog's save button both end up here.
     */
    public void saveDraft() {
        AppPrefs.saveJsonCache("ExperiencePost", buildDraftJson());
    }

    public void restartAutoSave() {
        stopAutoSave();
        startAutoSave();
    }

    /**
     * The timer is stopped first so a pending tick cannot write the draft back after the entry is
     * cleared; if the cache then returns null, hasUnsavedChanges compares against an empty draft.
     */
    public void clearDraft() {
        stopAutoSave();
        AppPrefs.saveJsonCache("ExperiencePost", null);
    }


    /**
     * When the fields match the cache the activity finishes at once; otherwise a two-button dialog
     * appears, and either button finishes the activity, with only the right one saving first.
     */
    public void handleExit() {
        boolean canExit = !hasUnsavedChanges();
        if (!canExit) {
            CommonDialogStyle2Fragment commonDialogStyle2Fragment = new CommonDialogStyle2Fragment();
            commonDialogStyle2Fragment.setLeftButtonText("取消"); // 左边按钮
            commonDialogStyle2Fragment.setRightButtonText("保存"); // 右边按钮
            commonDialogStyle2Fragment.setMessage("是否保存草稿?"); // 内容
            commonDialogStyle2Fragment.setOnDialogButtonClickListener((dialog, isLeft) -> {
                // isLeft false means the right-hand ("save") button was pressed.
                if (!isLeft) {
                    saveDraft();
                }
                activity.finish();
            });
            Tools.showDialogReplacing(activity.getSupportFragmentManager(), commonDialogStyle2Fragment, "TAG_POST");
        } else {
            activity.finish();
        }
    }

    /**
     * Content is focused and filled before title, so the title field ends up focused with its
     * cursor at the end; if "content" is missing, getString throws and both fields stay unchanged.
     */
    private void restoreDraft() {
        JSONObject experienceDraftJson = AppPrefs.getJsonCache("ExperiencePost");
        if (experienceDraftJson != null) {
            try {
                contentEdit.requestFocus();
                contentEdit.setText(experienceDraftJson.getString("content"));
                contentEdit.setSelection(contentEdit.getText().length());

                titleEdit.requestFocus();
                titleEdit.setText(experienceDraftJson.getString("title"));
                titleEdit.setSelection(titleEdit.getText().length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Always returns an object, but if a put fails the object may lack one or both keys.
     */
    private JSONObject buildDraftJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", contentEdit.getText().toString());
            jsonObject.put("title", titleEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns true at the first difference found. Example: nothing cached and both fields empty,
     * so the comparison is against emptyDraftJson; the lengths and both strings match, the result
     * is false, and leaving a blank form shows no dialog. Any exception, such as a key missing
     * from the cache, is swallowed and gives false.
     */
    private boolean hasUnsavedChanges() {
        JSONObject draftJson = buildDraftJson();
        JSONObject savedDraftJson = AppPrefs.getJsonCache("ExperiencePost");
        if (savedDraftJson == null) {
            savedDraftJson = emptyDraftJson();
        }

        try {
            // Different text lengths give different serialised lengths, so this catches most edits
            // before the field-by-field checks.
            if (draftJson.toString().length() != savedDraftJson.toString().length()) {
                // 长度不一致说明有变更
                return true;
            }
            if (!savedDraftJson.getString("content").equals(contentEdit.getText().toString())) {
                // 问题有修改
                return true;
            }
            if (!savedDraftJson.getString("title").equals(titleEdit.getText().toString())) {
                // 摘要有变化
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Used when nothing is cached, so fields that are still empty count as unchanged.
     */
    private JSONObject emptyDraftJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", "");
            jsonObject.put("title", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
