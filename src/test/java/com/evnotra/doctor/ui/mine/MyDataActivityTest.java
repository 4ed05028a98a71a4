/*
 * Tests MyDataActivity, the profile screen opened from the Mine tab. Each test waits for the
 * profile to load, edits a field through a picker dialog, an editor screen or an image picker,
 * then checks both the label and what the server returns. openMyData is the common entry and
 * blocks until the birthday label shows the seeded date. saved and DoctorApi.fetchUserInfo read
 * the server's copy, so a save is confirmed by polling rather than from the UI alone. Dialogs are
 * located by fragment tag after they are added, and the results of started activities are fed back
 * with receiveResult.
 */
package com.evnotra.doctor.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.BBSUserInfo;
import com.evnotra.doctor.entity.PersonalInformation;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.widget.dialog.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class MyDataActivityTest {

    private static MyDataActivity openMyData() {
        MainActivity main = MineFragmentTest.openMine();
        MineFragmentTest.mine(main).findViewById(R.id.rl_data).performClick();
        MyDataActivity data = AppTestSupport.launch(AppTestSupport.nextStartedActivity());
        // The seeded birthday; once it shows, the profile request has completed and the pickers
        // can be used.
        assertTrue(AppTestSupport.idleUntil(() -> "1975-05-01".equals(MineFragmentTest.text(data, R.id.tvBirthday))));
        return data;
    }

    private static byte[] fetch(String url) throws IOException {
        // A plain synchronous download, used to compare the avatar bytes before and after the
        // upload; the body is read in full.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    private static PersonalInformation saved(Context context) {
        // Reads the profile back from the server, so assertions see what was stored rather than
        // what the screen shows.
        return ((BBSUserInfo) AppTestSupport.outcome(DoctorApi.fetchPersonInfo(context))[0]).getPersonInfor();
    }

    private static <T extends DialogFragment> T dialog(MyDataActivity data, String tag) {
        // The result of idleUntil is ignored: if the dialog never appears, the method returns null
        // and the caller fails when it reaches for the view.
        AppTestSupport.idleUntil(() -> data.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // Unchecked cast to the caller's type, so a fragment of another type under this tag fails
        // only where it is used.
        return (T) data.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void myDataLoadsTheProfileAndSavesBirthdaySexAndArea() {
        MyDataActivity data = openMyData();
        assertEquals("张医生", MineFragmentTest.text(data, R.id.tv_name));
        assertEquals("男", MineFragmentTest.text(data, R.id.tvSex));
        assertEquals("北京 北京", MineFragmentTest.text(data, R.id.tvArea));

        data.findViewById(R.id.ll_birthday).performClick();
        DialogFragment date = dialog(data, "Birthday");
        Calendar day = Calendar.getInstance();
        // Calendar months are zero-based, so FEBRUARY is 1 while the stored string reads
        // 1980-02-03.
        day.set(1980, Calendar.FEBRUARY, 3);
        ((DatePicker) date.getView().findViewById(R.id.my_datepicker)).setCalendar(day);
        date.getView().findViewById(R.id.tv_config).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "1980-02-03".equals(saved(data).birthday)));

        data.findViewById(R.id.ll_sex).performClick();
        DialogFragment sex = dialog(data, "DialogSexPickerFragment");
        ((NumberPicker) sex.getView().findViewById(R.id.sexWheel)).setValue(0);
        sex.getView().findViewById(R.id.tv_config).performClick();
        assertEquals("女", MineFragmentTest.text(data, R.id.tvSex));
        assertTrue(AppTestSupport.idleUntil(() -> saved(data).sex == 2));

        // A one-element array, so the anonymous receiver can set a flag that the lambda below
        // reads.
        boolean[] told = {false};
        LocalBroadcastManager.getInstance(data).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter("com.evnotra.ivfassist.ui.bbs.CityChangedBrocastReceiver"));
        data.findViewById(R.id.ll_area).performClick();
        DialogFragment area = dialog(data, "AddressPickerDialog");
        NumberPicker city = area.getView().findViewById(R.id.cityPicker);
        // Picks the last city on the wheel; the expected name is read from the wheel's own labels,
        // so the test does not depend on the list's contents.
        city.setValue(city.getMaxValue());
        String picked = city.getDisplayedValues()[city.getMaxValue()];
        area.getView().findViewById(R.id.tv_config).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> picked.equals(saved(data).city)));
        assertTrue(AppTestSupport.idleUntil(() -> told[0]));
    }

    @Test
    public void pickersWaitForTheProfileAndAFutureBirthdayIsRefused() {
        MineFragmentTest.openMine();
        // Only onCreate has run, so the sex click below arrives while the rest of the lifecycle,
        // and the profile, are still pending.
        ActivityController<MyDataActivity> early = Robolectric.buildActivity(MyDataActivity.class).create();
        early.get().findViewById(R.id.ll_sex).performClick();       // before the profile has come
        early.start().postCreate(null).resume().visible();
        // The expected result of clicking a picker too early: a toast rather than a dialog.
        assertTrue(AppTestSupport.idleUntil(() -> "网络不稳定，请退出页面后再进入!".equals(ShadowToast.getTextOfLatestToast())));

        MyDataActivity data = openMyData();
        data.findViewById(R.id.ll_birthday).performClick();
        DialogFragment date = dialog(data, "Birthday");
        Calendar tomorrow = Calendar.getInstance();
        // One day ahead of the device clock, so the date lies in the future on whatever day the
        // test runs.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) date.getView().findViewById(R.id.my_datepicker)).setCalendar(tomorrow);
        date.getView().findViewById(R.id.tv_config).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "不能选择未来时间!".equals(ShadowToast.getTextOfLatestToast())));
        // The label still shows the seeded birthday, so the refused date was not applied.
        assertEquals("1975-05-01", MineFragmentTest.text(data, R.id.tvBirthday));

        // the screen is recreated, as on rotation, while the date dialog is open
        ActivityController<MyDataActivity> rotated = Robolectric.buildActivity(MyDataActivity.class, data.getIntent()).setup();
        assertTrue(AppTestSupport.idleUntil(() -> "1975-05-01".equals(MineFragmentTest.text(rotated.get(), R.id.tvBirthday))));
        rotated.get().findViewById(R.id.ll_birthday).performClick();
        dialog(rotated.get(), "Birthday");
        rotated.recreate();
        // After recreate, the fragment manager restores the open dialog under the same tag.
        assertTrue(rotated.get().getSupportFragmentManager().findFragmentByTag("Birthday") instanceof DialogFragment);
    }

    @Test
    public void theSignatureEditorRefusesEmptyKeepsTwentyCharactersAndSaves() {
        MyDataActivity data = openMyData();
        data.findViewById(R.id.ll_des).performClick();
        // Started for a result, so the edited signature comes back to this screen through
        // receiveResult below.
        Intent edit = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(UserDesEditFragment.class, edit.getSerializableExtra("clas"));
        CommonActivity editor = AppTestSupport.launch(edit);
        EditText des = editor.findViewById(R.id.et_des);
        TextView save = editor.findViewById(R.id.tv_right);
        des.setText("");
        save.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "请输入个性签名".equals(ShadowToast.getTextOfLatestToast())));
        // 28 characters are typed; the field keeps only the first 20, and those are what is saved
        // and shown.
        des.setText("一二三四五六七八九十一二三四五六七八九十多出来的字");
        assertEquals("一二三四五六七八九十一二三四五六七八九十", des.getText().toString());
        save.performClick();
        // Polled, because the editor finishes after its save rather than on the click.
        assertTrue(AppTestSupport.idleUntil(editor::isFinishing));
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("一二三四五六七八九十一二三四五六七八九十", ((UserInfo) AppTestSupport.outcome(DoctorApi.fetchUserInfo(data))[0]).getIntro());
        // Hands the editor's result to the profile screen, which then shows the new signature.
        shadowOf(data).receiveResult(edit, Activity.RESULT_OK, result);
        assertEquals("一二三四五六七八九十一二三四五六七八九十", MineFragmentTest.text(data, R.id.tv_des));
    }

    @Test
    public void aPickedAvatarIsUploadedAndShownOrItsFailureSaid() throws IOException {
        MyDataActivity data = openMyData();
        String before = ((UserInfo) AppTestSupport.outcome(DoctorApi.fetchUserInfo(data))[0]).getAvatar();
        // The seeded avatar bytes, kept to show later that the image at the same address has
        // changed.
        byte[] seeded = fetch(before);
        File png = new File(data.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8x8 ARGB bitmap compressed at quality 100 gives a small real PNG to upload.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        data.findViewById(R.id.tl_head_img).performClick();
        Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns the file's Uri as the picker would.
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(AppTestSupport.idleUntil(() -> "头像上传成功!".equals(ShadowToast.getTextOfLatestToast())));
        // the upload replaces the picture at the user's one avatar address, which the Mine tab reloads
        assertEquals(before, ((UserInfo) AppTestSupport.outcome(DoctorApi.fetchUserInfo(data))[0]).getAvatar());
        assertFalse(Arrays.equals(seeded, fetch(before)));

        data.findViewById(R.id.tl_head_img).performClick();
        pick = shadowOf(data).getNextStartedActivityForResult().intent;
        // A Uri to a file that was never written, so reading it fails and the failure toast is
        // expected.
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(data.getCacheDir(), "gone.png"))));
        assertTrue(AppTestSupport.idleUntil(() -> "头像上传失败!请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
    }
}
