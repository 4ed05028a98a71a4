/*
 * Shows a two-column province and city picker in a dialog, filled from the bundled city database
 * through CityDatabaseHelper. launch stores the listener and the starting names in fields before
 * show, so initUI can read them when the view is built. onCreateView opens the database and loads
 * the provinces, then initUI fills both pickers and links them. Turning the province picker
 * reloads the city list for that province and resets the city picker to its first entry.
 * Confirming passes the two selected names to the listener, if one is set, and closes the dialog.
 */
package com.evnotra.lib.utilandview.dialog.addresspicker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evnotra.lib.utilandview.R;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.view.picker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerDialog extends DialogFragment {
    /**
     * Both lists back the pickers directly: a picker value is an index into its list, and citys is
     * replaced by a fresh list whenever the province changes.
     */
    private ArrayList<String> provinces = new ArrayList<>();
    private ArrayList<String> citys = new ArrayList<>();
    private OnPlaceSetListener onPlaceSetListener;
    private CityDatabaseHelper addressDBHelper;
    private String initProvince;
    private String initCity;

    public static void launch(FragmentManager manager, @Nullable String initProvince,
        @Nullable String initCity, @Nullable OnPlaceSetListener onPlaceSetListener) {
        AddressPickerDialog addressPickerDialog = new AddressPickerDialog();
        addressPickerDialog.setOnPlaceSetListener(onPlaceSetListener);
        addressPickerDialog.setInitPlace(initProvince, initCity);
        addressPickerDialog.show(manager, "AddressPickerDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_NoTitle_Round);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View dView=inflater.inflate(R.layout.d_citypicker, container, false);
        // 数据库初始化
        addressDBHelper = new CityDatabaseHelper(getContext());
        // The database has to be opened before getProvinces; while no database is open the helper
        // returns an empty list.
        addressDBHelper.openDatabase();
        provinces = addressDBHelper.getProvinces();
        initUI(dView);
        return dView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            // The width is fixed at DensityUtil.dip2px(280.0F) and the height follows the content.
            window.setLayout(DensityUtil.dip2px(280.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initUI(View dView) {
        final NumberPicker cityPicker = (NumberPicker) dView.findViewById(R.id.cityPicker);
        cityPicker.disableReuse();

        NumberPicker provincePicker = (NumberPicker) dView.findViewById(R.id.provincePicker);
        int provincePos = 0;
        if (!TextUtils.isEmpty(initProvince)) {
            // If no initial province is given, or it is not in the list, the picker stays on
            // position 0.
            int pos = provinces.indexOf(initProvince);
            if (pos >= 0) {
                provincePos = pos;
            }
        }
        setPicker(provincePicker, provinces, provincePos);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A list position maps to ProID position + 1, so position 0 queries ProID 1 and
                // position 4 queries ProID 5.
                citys = addressDBHelper.getCities(newVal + 1);
                setPicker(cityPicker, citys, 0);
            }
        });

        // 设置初始的省市
        int pos = provincePos > 0 ? (provincePos + 1) : 1;
        // This uses the same mapping as the listener: provincePos 0 gives 1 and provincePos 3
        // gives 4, so the expression equals provincePos + 1 in every case.
        citys = addressDBHelper.getCities(pos);

        int cityPos=0;
        if (!TextUtils.isEmpty(initCity)) {
            // The initial city is looked up only among the cities of the chosen province, so a
            // city from another province falls back to position 0.
            int pos2 = citys.indexOf(initCity);
            if (pos2 >= 0) {
                cityPos = pos2;
            }
        }
        setPicker(cityPicker, citys, cityPos);

        ((TextView) dView.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) dView.findViewById(R.id.tv_config)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlaceSetListener != null) {
                    // citys is whatever list the province listener loaded last, so the city index
                    // is read against the cities currently shown.
                    onPlaceSetListener
                        .onPlaceSeted(provinces.get(provincePicker.getValue()), citys.get(cityPicker.getValue()));
                }
                dismiss();
            }
        });
    }

    public void setOnPlaceSetListener(@Nullable OnPlaceSetListener onPlaceSetListener) {
        this.onPlaceSetListener = onPlaceSetListener;
    }

    private void setPicker(NumberPicker picker, List<String> values, int valuePos) {
        picker.setMinValue(0);
        // A range of 0 to size - 1 makes each picker value a direct index into values.
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[0]));
        picker.setValue(valuePos);
    }

    public void setInitPlace(@Nullable String initProvince, @Nullable String initCity) {
        this.initProvince = initProvince;
        this.initCity = initCity;
    }

    public interface OnPlaceSetListener {
        void onPlaceSeted(String province, String city);
    }
}
