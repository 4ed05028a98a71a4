/*
 * Callback that receives the DialogFragment instance that was closed.
 */
package com.evnotra.doctor.widget.dialog;

import android.support.v4.app.DialogFragment;

/**
 * 本Dialog被关闭的监听。
 */
public interface OnDialogDismissListener {
    void onDialogDismiss(DialogFragment df);
}
