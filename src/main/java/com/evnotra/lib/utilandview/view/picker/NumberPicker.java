package com.evnotra.lib.utilandview.view.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework NumberPicker with this package's listener type. After {@link #disableReuse()},
 * the displayed values are dropped whenever the range changes, so setMaxValue may come before a
 * longer setDisplayedValues (the framework picker would index past the old, shorter array).
 */
public class NumberPicker extends android.widget.NumberPicker {
    private boolean reuseDisplayedValues = true;

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null
            : (picker, oldVal, newVal) -> listener.onValueChange(NumberPicker.this, oldVal, newVal));
    }

    /**
     * Drops the old displayed values on each range change instead of keeping them.
     */
    public void disableReuse() {
        reuseDisplayedValues = false;
    }

    @Override
    public void setMinValue(int minValue) {
        if (!reuseDisplayedValues) super.setDisplayedValues(null);
        super.setMinValue(minValue);
    }

    @Override
    public void setMaxValue(int maxValue) {
        if (!reuseDisplayedValues) super.setDisplayedValues(null);
        super.setMaxValue(maxValue);
    }
}
