/*
 * Shows a date-picking dialog from the dialog_date layout. Settings stored before the view exists
 * (title, initial calendar, day-picker visibility, year range) are copied into the DatePicker in
 * initUI when onCreateView runs, so setters only take effect if called before the view is created.
 * The static launch methods build an instance, apply these settings and show it. Confirming
 * reports the picked date to the date-set listener, then dismisses and notifies the dismiss
 * listener; cancelling only dismisses and notifies.
 */
package com.evnotra.doctor.widget.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.lib.utilandview.utils.TimeFormatter;

import hirondelle.date4j.DateTime;

import java.util.Calendar;

/**
 * The lint check is silenced because of the title constructor; the title is held only in a field,
 * so an instance built through the no-argument constructor starts with an empty title.
 */
@SuppressLint("ValidFragment")
public class DialogDatePickerFragment extends StyledDialogFragment {

	private TextView tvTitle;

	private TextView tvCancel;

	private TextView tvConform;

	private DatePicker datePicker;

	private onDateSetListener dateSetListener;

	private Calendar initCal;

	/**
	 * Holds a View visibility constant that initUI hands to the picker's day column.
	 */
	private int dayPickerVisibility = View.VISIBLE;

	/**
	 * Zero in either field means no range; initUI applies the range only when both are positive.
	 */
	private int maxYear = 0;
	private int minYear = 0;

	private String title;

	private OnDialogDismissListener dismissListener;

	public interface onDateSetListener {
		/**
		 * month is the picker's getMonth() plus one, as computed in the confirm handler.
		 */
		void onDateSet(DialogFragment dialog, int year, int month, int day);
	}

	public DialogDatePickerFragment() {
		this("");
	}

	public DialogDatePickerFragment(String title) {
		this.title = title;
	}

	/**
	 * 显示本对话框，不设置关闭监听。
	 */
	public static void launch(@NonNull FragmentManager manager, @Nullable String title, boolean dayPickerVisible, @Nullable DateTime initTime, @Nullable onDateSetListener dateSetListener) {
		launch(manager, title, dayPickerVisible, initTime, null, dateSetListener);
	}

	/**
	 * 显示本对话框。
	 * @param title 文本标题。null将重置为""。
	 * @param dayPickerVisible 是否显示日选择器
	 * @param initTime date4j的DateTime可直接赋值为Calendar（见对应的set方法）。
	 * @param onDismissListener 本Dialog关闭监听
	 * @param dateSetListener 日期确定后的监听
     */
	public static void launch(@NonNull FragmentManager manager, @Nullable String title, boolean dayPickerVisible, @Nullable DateTime initTime, @Nullable OnDialogDismissListener onDismissListener, @Nullable onDateSetListener dateSetListener) {
		// A null title becomes "", so the title view never receives null.
		DialogDatePickerFragment dialogDatePickerFragment = new DialogDatePickerFragment(title != null ? title : "");
		dialogDatePickerFragment.setDayPickerVisibility(dayPickerVisible ? View.VISIBLE : View.GONE);
		dialogDatePickerFragment.setOnDateSetListener(dateSetListener);
		dialogDatePickerFragment.setDismissListener(onDismissListener);
		// With no initTime, initCal stays null and the picker keeps its own starting date.
		if (initTime != null) {
			dialogDatePickerFragment.setInitDate(initTime);
		}
		dialogDatePickerFragment.show(manager, "DialogDatePickerFragment");
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_date, container, false);
		initUI(view);
		return view;
	}

	private void initUI(View v) {
		tvTitle = (TextView) v.findViewById(R.id.tv_title);
		tvTitle.setText(title);
		datePicker = (DatePicker) v.findViewById(R.id.my_datepicker);
		datePicker.setDayPickerVisibility(dayPickerVisibility);
		if (initCal != null)
			datePicker.setCalendar(initCal);
		// setYearRange always fills both fields, ordered, so one call is enough to pass this check
		// when both years are positive.
		if (maxYear > 0 && minYear > 0)
			datePicker.setYearRange(maxYear, minYear);
		tvConform = (TextView) v.findViewById(R.id.tv_config);
		tvConform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dateSetListener != null)
					dateSetListener.onDateSet(DialogDatePickerFragment.this,
							datePicker.getYear(), datePicker.getMonth() + 1,
							datePicker.getDay());
				// The dismiss listener is told only after dismiss() has been requested.
				DialogDatePickerFragment.this.dismiss();
				notifyDismiss();
			}
		});
		tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogDatePickerFragment.this.dismiss();
				notifyDismiss();
			}
		});
	}

	/**
	 * Only the two buttons call this, so a dialog closed any other way does not reach the dismiss
	 * listener.
	 */
	private void notifyDismiss() {
		if (dismissListener != null) {
			dismissListener.onDialogDismiss(DialogDatePickerFragment.this);
		}
	}

	public void setInitDate(Calendar cal) {
		initCal = cal;
	}

	public void setInitDate(DateTime dt) {
		// Converts the date4j value to a Calendar through TimeFormatter, so both overloads end in
		// initCal.
		initCal = TimeFormatter.toCalendar(dt);
	}

	/**
	 * Argument order does not matter: setYearRange(2020, 1990) and setYearRange(1990, 2020) both
	 * give maxYear 2020 and minYear 1990.
	 */
	public void setYearRange(int start, int end) {
		maxYear = start > end ? start : end;
		minYear = start >= end ? end : start;
	}

	public DialogDatePickerFragment setOnDateSetListener(onDateSetListener listener) {
		this.dateSetListener = listener;
		return this;
	}

	public void setDayPickerVisibility(int dayPickerVisibility) {
		this.dayPickerVisibility = dayPickerVisibility;
	}

	public void setDismissListener(OnDialogDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
}
