package com.evnotra.doctor.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.view.Window;

import com.evnotra.lib.utilandview.utils.DensityUtil;

/**
 * Base of the centred card dialogs: no frame, transparent window background (the layout draws
 * the rounded card), 280dp wide.
 */
public class CartoonStyledDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(DensityUtil.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
