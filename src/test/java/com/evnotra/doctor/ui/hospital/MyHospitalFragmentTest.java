/*
 * Exercises the hospital tab of the main screen for the logged-in doctor's hospital. It covers the
 * three pages (communication, introduction and services), the folding of a long introduction and
 * of the address, doctor and service lists, the map intent for an address, a hospital with no
 * content, and the send-post button. Every test reaches the screen through openMain, and
 * openHospitalTab selects one of the three pages. inner and beans let tests add rows straight into
 * a list's adapter, and clickRow clicks a row by its text. openMain, openHospitalTab, assertShows
 * and clickRow are public static, so they can be called from outside this class.
 */
package com.evnotra.doctor.ui.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.DoctorListBean;
import com.evnotra.doctor.entity.HospitalDetailBean;
import com.evnotra.doctor.entity.ServiceBean;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.ui.bbs.post.SendPostActivity;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyHospitalFragmentTest {

    /** Logs in as the seeded doctor and follows the launcher to the main screen. */
    public static MainActivity openMain() {
        return mainController().get();
    }

    /** As openMain, keeping the main screen's controller for its lifecycle. */
    public static ActivityController<MainActivity> mainController() {
        Application app = RuntimeEnvironment.getApplication();
        // The login comes first, and the launcher's next screen is asserted to be MainActivity.
        AppTestSupport.logIn(app, "13800000001");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The launcher screen is launched only to capture the intent it starts. That intent is
        // then built into a separate controller, which is returned so callers can drive
        // MainActivity's lifecycle.
        AppTestSupport.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent main = AppTestSupport.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void hospitalTabShowsCommunicationIntroductionAndServices() {
        MainActivity main = openMain();
        ViewPager pager = openHospitalTab(main, 0);
        TabLayout tabs = main.findViewById(R.id.tl_hospital);
        // Tab 0 is "交流", the communication list, where a pinned notice carries the "置顶" tag.
        assertEquals("交流", tabs.getTabAt(0).getText());
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(pager).contains("医院门诊时间调整通知")));
        assertTrue(AppTestSupport.texts(pager).contains("置顶"));
        tabs.getTabAt(1).select();
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(pager).contains("就诊攻略")));
        assertTrue(AppTestSupport.texts(pager).contains("三级甲等"));
        // the seeded introduction is longer than four lines: it shows folded; a tap unfolds it, another folds it
        View intro = pager.findViewById(R.id.ev_intro);
        TextView content = intro.findViewById(R.id.tv_content);
        TextView more = intro.findViewById(R.id.tv_more);
        assertTrue(AppTestSupport.idleUntil(() -> more.isShown() && content.getLineCount() == 4));
        assertEquals("展开全文", more.getText().toString());
        intro.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> content.getLineCount() > 4));
        assertEquals("收起", more.getText().toString());
        intro.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> content.getLineCount() == 4));
        assertEquals("展开全文", more.getText().toString());
        tabs.getTabAt(2).select();
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(pager).contains("已有230人咨询")));
        assertTrue(AppTestSupport.texts(pager).contains("图文咨询\u00a0\u00a0¥30.00/次"));
        assertTrue(AppTestSupport.texts(pager).contains("北京市朝阳区 | 128人关注"));
        assertTrue(AppTestSupport.texts(pager).contains("专家坐诊"));
        // a doctor opens the user's space
        clickRow(main.findViewById(R.id.lv_doctor_consult), "李医生");
        Intent space = AppTestSupport.nextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(10002, space.getIntExtra("uid", 0));
    }

    @Test
    public void addressesFoldBeyondTwoAndATapOpensAMapAppOrSaysThereIsNone() {
        MainActivity main = openMain();
        ViewPager pager = openHospitalTab(main, 1);
        ListView addresses = pager.findViewById(R.id.lv_hospital_address);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(addresses).contains("北京市朝阳区示例路1号")));
        clickRow(addresses, "北京市朝阳区示例路1号");
        // When no app resolves the geo intent, a toast says no map app is installed.
        assertTrue(AppTestSupport.idleUntil(() -> "未安装地图应用".equals(ShadowToast.getTextOfLatestToast())));

        // Registers a map activity for exactly the intent the click builds, a geo URI with the
        // encoded address, so the second click finds one.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode("北京市朝阳区示例路1号")));
        ResolveInfo map = new ResolveInfo();
        map.activityInfo = new ActivityInfo();
        map.activityInfo.packageName = "com.example.map";
        map.activityInfo.name = "com.example.map.MapActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(geo, map);
        clickRow(addresses, "北京市朝阳区示例路1号");
        Intent chooser = AppTestSupport.nextStartedActivity();
        // The geo intent is wrapped in a chooser rather than started directly, and the wrapped
        // intent must carry the same URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(geo.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        // Rows are added straight into the adapter behind the list's header/footer wrapper. With
        // these four addresses, 2 are shown and the footer counts the 2 hidden as "更多院区(2)"; a
        // click shows all 4 and switches the label to "收起".
        BaseAdapter adapter = inner(addresses);
        ((HospitalAddressAdapter) adapter).addAll(beans(HospitalDetailBean.LocaltionBean[].class,
                "[{addr:'一院区'},{addr:'二院区'},{addr:'三院区'},{addr:'四院区'}]"));
        AppTestSupport.settle(200);
        assertEquals(2, adapter.getCount());
        TextView more = addresses.findViewById(R.id.tv_more);
        assertEquals("更多院区(2)", more.getText().toString());
        more.performClick();
        assertEquals(4, adapter.getCount());
        assertEquals("收起", more.getText().toString());
    }

    @Test
    public void doctorsAndServicesFoldBeyondThreeAndTwo() {
        MainActivity main = openMain();
        ViewPager pager = openHospitalTab(main, 2);
        ListView doctors = pager.findViewById(R.id.lv_doctor_consult);
        ListView services = pager.findViewById(R.id.lv_hospital_service);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(services).contains("人工授精")));
        BaseAdapter doctorAdapter = inner(doctors);
        ((DoctorListAdapter) doctorAdapter).addAll(beans(DoctorListBean.ListBean[].class,
                "[{uid:1,username:'甲',price:1990},{uid:2,username:'乙'},{uid:3,username:'丙'},{uid:4,username:'丁'},{uid:5,username:'戊'}]"));
        BaseAdapter serviceAdapter = inner(services);
        ((HospitalServiceAdapter) serviceAdapter).addAll(beans(ServiceBean[].class,
                "[{service_name:'一',tags:[],feature:[]},{service_name:'二',tags:[],feature:[]},{service_name:'三',tags:[],feature:[]}]"));
        AppTestSupport.settle(300);
        // Doctors fold beyond three and services beyond two. With 5 doctors, 3 are shown with
        // "更多医生(2)"; with 3 services, 2 are shown with "更多服务(1)". The price 1990 is shown as
        // ¥19.90, divided by 100 with two decimals.
        assertEquals(3, doctorAdapter.getCount());
        assertEquals(2, serviceAdapter.getCount());
        assertTrue(AppTestSupport.texts(doctors).contains("更多医生(2)"));
        assertTrue(AppTestSupport.texts(doctors).contains("图文咨询\u00a0\u00a0¥19.90/次"));
        assertTrue(AppTestSupport.texts(services).contains("更多服务(1)"));
        TextView moreDoctors = doctors.findViewById(R.id.tv_more);
        // The footer toggles: 5 are shown with "收起", then a second click goes back to 3.
        moreDoctors.performClick();
        assertEquals(5, doctorAdapter.getCount());
        assertEquals("收起", moreDoctors.getText().toString());
        moreDoctors.performClick();
        assertEquals(3, doctorAdapter.getCount());
        services.findViewById(R.id.tv_more).performClick();
        assertEquals(3, serviceAdapter.getCount());
    }

    @Test
    public void aHospitalWithNothingShowsEmptyViewsAndNoSendButton() {
        MainActivity main = openMain();
        AppTestSupport.settle(500);
        // The stored user info is round-tripped through a Gson tree to point hospital_id and
        // hospital_tag_id at hospital 2 and tag 302, so the hospital tab then loads that hospital.
        JsonObject json = new Gson().toJsonTree(AppPrefs.getUserInfo()).getAsJsonObject();
        json.addProperty("hospital_id", 2);
        json.addProperty("hospital_tag_id", 302);
        AppPrefs.saveUserInfo(new Gson().fromJson(json, UserInfo.class));
        ViewPager pager = openHospitalTab(main, 0);
        // That hospital has no posts: the empty text shows and the send button is hidden.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(pager).contains("暂无与该医院相关的内容")));
        assertEquals(View.GONE, pager.findViewById(R.id.btn_send_post).getVisibility());
        // its introduction tab shows its own information and address
        ((TabLayout) main.findViewById(R.id.tl_hospital)).getTabAt(1).select();
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(pager).containsAll(Arrays.asList("二级甲等", "上海市徐汇区示例街2号"))));
        // Nothing of the first hospital's introduction remains on the page.
        assertFalse(AppTestSupport.texts(pager).contains("三级甲等"));
        ((TabLayout) main.findViewById(R.id.tl_hospital)).getTabAt(2).select();
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(pager).contains("暂无该医院的服务")));
    }

    @Test
    public void theSendPostButtonOpensANewThread() {
        MainActivity main = openMain();
        ViewPager pager = openHospitalTab(main, 0);
        View send = pager.findViewById(R.id.btn_send_post);
        // The button's visibility is awaited before clicking, since it depends on the hospital
        // loaded, as the empty-hospital test shows.
        assertTrue(AppTestSupport.idleUntil(() -> send.getVisibility() == View.VISIBLE));
        send.performClick();
        assertEquals(SendPostActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the hospital radio button, then selects the given page of tl_hospital, settling 300
     * ms after each step before the pager is returned.
     */
    public static ViewPager openHospitalTab(MainActivity main, int tab) {
        main.findViewById(R.id.rb_hospital).performClick();
        AppTestSupport.settle(300);
        TabLayout tabs = main.findViewById(R.id.tl_hospital);
        tabs.getTabAt(tab).select();
        AppTestSupport.settle(300);
        return main.findViewById(R.id.vp_hospital);
    }

    /**
     * A ListView with header or footer views wraps its adapter in HeaderViewListAdapter; this
     * returns the adapter inside, so rows are added and counted without the extra views.
     */
    private static BaseAdapter inner(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /**
     * Parses a JSON array with Gson into a fixed-size list. The tests' JSON uses unquoted keys and
     * single quotes, which Gson's lenient parsing of strings accepts.
     */
    private static <T> List<T> beans(Class<T[]> type, String json) {
        return Arrays.asList(new Gson().fromJson(json, type));
    }

    /** Waits until the view shows a text holding the part; fails with what it shows instead. */
    public static void assertShows(View view, String part) {
        // Throws AssertionError itself, so the message lists the texts shown at the end of the
        // wait.
        if (!AppTestSupport.idleUntil(() -> AppTestSupport.texts(view).stream().anyMatch(t -> t.contains(part)))) {
            throw new AssertionError("\"" + part + "\" not in " + AppTestSupport.texts(view));
        }
    }

    /** Clicks the row of the list that shows the text. */
    public static void clickRow(ViewGroup list, String text) {
        // Only children currently laid out are searched, and a substring of any text in the row
        // counts as a match; the first matching row is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppTestSupport.texts(list));
    }
}
