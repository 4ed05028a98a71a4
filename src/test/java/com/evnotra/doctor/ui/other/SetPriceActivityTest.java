/*
 * Tests the consultation price screen, opened from the popup behind the main screen's tv_right.
 * The screen fills in the stored price and shows a tip for values outside 10 to 1000 yuan,
 * refusing to save them. It saves accepted values on the server in cents, which savedPrice() reads
 * back through DoctorApi.fetchPrice.
 */
package com.evnotra.doctor.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.hospital.MyHospitalFragmentTest;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPriceActivityTest {

    private static int savedPrice(SetPriceActivity activity) {
        // The fetched JSON object holds the price in cents, for example 3000 while the field shows
        // 30.
        return ((JsonElement) AppTestSupport.outcome(DoctorApi.fetchPrice(activity))[0]).getAsJsonObject().get("price").getAsInt();
    }

    @Test
    public void priceLoadsRefusesOutOfRangeValuesAndSavesInCents() {
        MainActivity main = MyHospitalFragmentTest.openMain();
        AppTestSupport.settle(500);
        main.findViewById(R.id.tv_right).performClick();
        // The tv_right tap opens a PopupWindow. Robolectric keeps the latest one, so its set-price
        // item can be clicked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_set_price).performClick();
        SetPriceActivity price = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        EditText input = price.findViewById(R.id.et_price);
        TextView tip = price.findViewById(R.id.tv_tip1);
        TextView save = price.findViewById(R.id.tv_right);
        // The field fills only once the price has loaded. 30 yuan matches the 3000 cents checked
        // further down.
        assertTrue(AppTestSupport.idleUntil(() -> "30".equals(input.getText().toString())));

        // The tip changes as soon as the text changes, with no idling needed.
        input.setText("9");
        assertEquals("*问诊金额不能低于10元；", tip.getText().toString());
        save.performClick();
        input.setText("1001");
        assertEquals("*问诊金额不能高于1000元；", tip.getText().toString());
        save.performClick();
        // Both saves were refused, so after settling the server still holds 3000 cents.
        AppTestSupport.settle(500);
        assertEquals(3000, savedPrice(price));

        input.setText("88");
        // An in-range value puts the general range hint back in the tip.
        assertEquals("*请输入10到1000之间的数字；", tip.getText().toString());
        save.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "保存成功，当前问诊金额为88元".equals(ShadowToast.getTextOfLatestToast())));
        // 88 yuan is stored as 88 × 100 = 8800 cents.
        assertEquals(8800, savedPrice(price));
    }
}
