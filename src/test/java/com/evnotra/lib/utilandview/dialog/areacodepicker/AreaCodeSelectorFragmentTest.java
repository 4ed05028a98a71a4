/*
 * Opens the area code selector, lays out its indexed list at a fixed large size and reads every
 * row's text. The hot regions should come first under their own header, and the remaining entries
 * should follow without repeating them. Tapping a row should write its code into the TextView
 * passed to launch and then close the selector.
 */
package com.evnotra.lib.utilandview.dialog.areacodepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evnotra.lib.utilandview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

@RunWith(RobolectricTestRunner.class)
public class AreaCodeSelectorFragmentTest {

    @Test
    public void hotRegionsHeadTheListAndFillTheCode() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView code = new TextView(activity);
        // The selector is handed a plain TextView, which it fills with the chosen code.
        AreaCodeSelectorFragment.launch(activity.getSupportFragmentManager(), code);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getSupportFragmentManager().findFragmentByTag("AreaCodeSelectorFragment").getView();
        RecyclerView list = ((IndexableLayout) root.findViewById(R.id.il_1)).getRecyclerView();
        // A 20000-pixel exact height makes the RecyclerView create a child for every row, not only
        // the ones that fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);

        List<String> rows = new ArrayList<>();
        View hongKong = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_country);
            // Rows without tv_country are header rows, which are themselves TextViews.
            rows.add(name == null ? ((TextView) row).getText().toString() : name.getText().toString());
            // Keeps the Hong Kong row so it can be tapped after the listing checks.
            if (name != null && "中国香港".equals(name.getText().toString())) hongKong = row;
        }
        // the first nine entries of area_code.json, in file order, under "热门地区"; the rest only below
        assertEquals(Arrays.asList("热门地区", "中国", "中国香港", "中国澳门", "中国台湾", "美国", "日本", "韩国", "英国", "新加坡"),
                rows.subList(0, 10));
        List<String> rest = rows.subList(10, rows.size());
        assertTrue(rest.contains("阿根廷") && rest.contains("加拿大"));
        // Hot entries appear only in the hot group, not again further down.
        assertFalse(rest.contains("美国") || rest.contains("中国") || rest.contains("新加坡"));

        hongKong.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap fills in +852 and removes the selector fragment.
        assertEquals("+852", code.getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AreaCodeSelectorFragment"));
    }
}
