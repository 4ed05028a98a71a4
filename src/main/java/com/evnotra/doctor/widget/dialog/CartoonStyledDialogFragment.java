package com.evnotra.doctor.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Base of the centred card dialogs: as StyledDialogFragment, with no frame (the layout draws the
 * rounded card).
 */
public class CartoonStyledDialogFragment extends StyledDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }
}
