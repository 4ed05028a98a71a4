/*
 * Lays out three equal-width number wheels and keeps the day wheel's upper bound matched to the
 * chosen year and month. A change on the year or month wheel calls updateDays, and setCalendar and
 * setYearRange call it too. The month wheel holds 1 to 12, and getMonth and setCalendar convert to
 * and from Calendar's 0-based months. The wheels start at today's date.
 */
package com.evnotra.doctor.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evnotra.lib.utilandview.view.picker.NumberPicker;

import java.util.Calendar;

/**
 * Year, month and day wheels side by side. The day wheel follows the length of the chosen month.
 * Months are 0-based, as in Calendar.
 */
public class DatePicker extends LinearLayout {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The wheels are added in this order, so they sit left to right as year, month, day.
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
        // Maximum before minimum: the framework picker starts at 0..0.
        yearPicker.setMaxValue(2100);
        yearPicker.setMinValue(1900);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        // The day wheel gets no listener because a change of day never changes the month's length.
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        // Starts the wheels at the current date.
        setCalendar(Calendar.getInstance());
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Stops any child view of the picker from taking focus.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // A width of 0 with a weight of 1 gives each of the three wheels a third of the row.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Keeps the day inside the chosen month (e.g. 31 becomes 28 in February). */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // Without clear, fields left over from the current time would stay in the Calendar
        // alongside the ones set next.
        c.clear();
        // The month wheel is 1-based, so it is shifted to Calendar's 0-based month; for example,
        // 2024 and wheel value 2 gives February 2024, whose actual maximum is 29.
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setDayPickerVisibility(int visibility) {
        dayPicker.setVisibility(visibility);
    }

    public void setCalendar(Calendar cal) {
        yearPicker.setValue(cal.get(Calendar.YEAR));
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);
        // The bound is updated before the day is set, so the day is checked against the new
        // month's length rather than the old one.
        updateDays();
        dayPicker.setValue(cal.get(Calendar.DAY_OF_MONTH));
    }

    public void setYearRange(int maxYear, int minYear) {
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear);
        updateDays();
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /** 0-based month. */
    public int getMonth() {
        return monthPicker.getValue() - 1;
    }

    public int getDay() {
        return dayPicker.getValue();
    }
}
