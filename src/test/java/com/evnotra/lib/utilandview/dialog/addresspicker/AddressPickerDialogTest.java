/*
 * Drives the two-wheel province and city picker dialog. open launches it with a stored place and a
 * listener that records the pair into chosen; confirm presses the confirm view and checks that the
 * dialog has closed. The cases cover the default place, turning both wheels, and a stored place
 * that the dialog either finds or cannot match.
 */
package com.evnotra.lib.utilandview.dialog.addresspicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evnotra.lib.utilandview.R;
import com.evnotra.lib.utilandview.view.picker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressPickerDialogTest {

    /**
     * JUnit builds a new instance per test, so each test gets a fresh activity and an empty chosen
     * array.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Holds the last province and city the listener delivered; each confirm overwrites both.
     */
    private final String[] chosen = new String[2];

    private View open(String province, String city) {
        AddressPickerDialog.launch(activity.getSupportFragmentManager(), province, city, (p, c) -> {
            chosen[0] = p;
            chosen[1] = c;
        });
        // Idling runs the fragment transaction so the dialog and its view exist before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return ((AddressPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("AddressPickerDialog")).getView();
    }

    private void confirm(View dialog) {
        dialog.findViewById(R.id.tv_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AddressPickerDialog"));
    }

    @Test
    public void provinceThenCityComeBackTogether() {
        // no initial place (the same-city tab): the first province and its first city
        confirm(open("", ""));
        // With no initial place the first province is chosen, together with its own first city.
        assertArrayEquals(new String[]{"北京市", "北京市"}, chosen);

        // the user turns the province wheel to 广东省, then the city wheel to its second city
        View dialog = open("", "");
        NumberPicker province = dialog.findViewById(R.id.provincePicker);
        NumberPicker city = dialog.findViewById(R.id.cityPicker);
        province.setValue(2);
        // setValue does not fire the listener, so the test calls it by hand with the old value 0
        // and the new value 2, as a user's turn would.
        shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 2);
        assertArrayEquals(new String[]{"广州市", "深圳市", "珠海市", "佛山市", "东莞市"}, city.getDisplayedValues());
        // Changing the province refills the city wheel and resets it to the first city.
        assertEquals(0, city.getValue());
        city.setValue(1);
        confirm(dialog);
        assertArrayEquals(new String[]{"广东省", "深圳市"}, chosen);

        // the stored place (my data) is preselected; an unknown city falls back to the province's first
        confirm(open("浙江省", "宁波市"));
        assertArrayEquals(new String[]{"浙江省", "宁波市"}, chosen);
        confirm(open("江苏省", "火星市"));
        assertArrayEquals(new String[]{"江苏省", "南京市"}, chosen);
    }
}
