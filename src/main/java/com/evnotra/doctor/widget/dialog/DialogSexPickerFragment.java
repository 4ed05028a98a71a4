/*
 * Shows a two-entry wheel for choosing female or male and reports the choice as a boolean. Index 0
 * is female and index 1 is male. setInitValue maps the boolean onto that index, and initUI selects
 * it when the view is built. When no initial value was set, the wheel keeps its own default.
 * launch shows the dialog through Tools.showDialogReplacing.
 */
package com.evnotra.doctor.widget.dialog;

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
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.view.picker.NumberPicker;

public class DialogSexPickerFragment extends StyledDialogFragment {
	/**
	 * -1 means no initial value; initUI then leaves the wheel untouched.
	 */
	private int initValue = -1;

	private OnSexSetListener sexSetListener;

	public static void launch(FragmentManager manager, boolean initValIsFemale,
							  @Nullable OnSexSetListener onSexSetListener) {
		DialogSexPickerFragment df = new DialogSexPickerFragment();
		df.setInitValue(initValIsFemale);
		df.setOnSexSetListener(onSexSetListener);
		Tools.showDialogReplacing(manager, df, "DialogSexPickerFragment");
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_sex, null);
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.sexWheel);
		// This order must match setInitValue and the index-0 test in the OK handler.
		String[] sex = new String[] { "女", "男" };
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(1);
		numberPicker.setDisplayedValues(sex);
		if (initValue >= 0) {
			numberPicker.setValue(initValue);
		}
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView tvOk = (TextView) view.findViewById(R.id.tv_config);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int selectedIndex = numberPicker.getValue();
				// Without a listener, OK neither reports nor closes the dialog; only cancel closes
				// it then.
				if (sexSetListener != null) {
					// Index 0 maps to true, so the listener receives isFemale.
					sexSetListener.onSexSet(DialogSexPickerFragment.this, selectedIndex == 0);
					dismiss();
				}
			}
		});
	}

	/**
	 * @param initFemale true表示此时应该初始化为female。若不初始化为初始sex，则无需赋值。
	 */
	public void setInitValue(boolean initFemale) {
		// true gives 0 (first entry) and false gives 1, the same indices used by the wheel.
		initValue = initFemale ? 0 : 1;
	}

	public void setOnSexSetListener(OnSexSetListener sexSetListener) {
		this.sexSetListener = sexSetListener;
	}

	/** 本Dialog确定后的监听。*/
	public interface OnSexSetListener {
		/**
		 * 本Dialog确定后的监听
		 * @param df 本DialogFragment实例
		 * @param isFemale true表示用户操作后的sex为female。
		 */
		void onSexSet(DialogFragment df, boolean isFemale);
	}
}
