package com.evnotra.doctor.ui.workshop;

import static com.evnotra.doctor.ui.workshop.WorkshopSteps.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.Config;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.ui.other.SetPriceActivity;
import com.evnotra.doctor.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkshopFragmentTest {

    @After
    public void tearDown() {
        WorkshopSteps.closeAll();
    }

    /** Job: the tab logs into the IM and lists the open consultations with status, last message and unread count. */
    @Test
    public void tabListsOpenConsultationsWithStatusAndUnread() {
        AppTestSupport.server().sendAsPatient("conv7001", "20001", "工作台新消息");
        MainActivity main = WorkshopSteps.openWorkshop(DOCTOR);
        View tab = WorkshopSteps.workshopView(main);

        View wang = WorkshopSteps.row(tab, "王女士");
        List<String> texts = AppTestSupport.texts(wang);
        assertTrue(texts.toString(), texts.contains("工作台新消息") && texts.contains("进行中"));
        TextView unread = wang.findViewById(R.id.tv_unread);
        assertTrue(unread.isShown() && Integer.parseInt(unread.getText().toString()) > 0);
        assertTrue(AppTestSupport.texts(WorkshopSteps.row(tab, "刘女士")).contains("待接单"));
        // consultations finished or refunded more than 24 hours ago belong to the closed list only
        assertNull(WorkshopSteps.row(tab, "陈先生"));
        assertEquals(2, WorkshopSteps.rows(tab).size());
        assertFalse(tab.findViewById(R.id.tv_empty).isShown());

        // the tab drops the navigation icon: the toolbar's line (v_left) stays clear of the title
        Toolbar toolbar = tab.findViewById(R.id.toolbar);
        View title = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && "工作台".equals(((TextView) child).getText().toString())) {
                title = child;
            }
        }
        assertNotNull(title);
        View line = tab.findViewById(R.id.v_left);
        int[] lineAt = new int[2];
        int[] titleAt = new int[2];
        line.getLocationInWindow(lineAt);
        title.getLocationInWindow(titleAt);
        assertTrue("the line crosses the title", line.getWidth() == 0 || lineAt[0] + line.getWidth() <= titleAt[0]);
    }

    /** Job: the toolbar's popup opens the price setting, and its help item shows the help dialog. */
    @Test
    public void popupOpensPriceSettingAndHelp() {
        MainActivity main = WorkshopSteps.openWorkshop(DOCTOR);
        // the config the launcher fetched and saved
        AppPrefs.saveConfig((Config) AppTestSupport.outcome(DoctorApi.fetchAppConfig(main))[0]);

        popupItem(main, R.id.tv_set_price).performClick();
        Intent next = AppTestSupport.nextStartedActivity();
        assertEquals(SetPriceActivity.class.getName(), next.getComponent().getClassName());

        popupItem(main, R.id.tv_elp_and_feedback).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getView() != null && AppTestSupport.texts(f.getView()).contains("添加微信以获取帮助"))));
    }

    /** Rule: a patient's message arriving while the tab is shown refreshes its row. */
    @Test
    public void incomingMessageRefreshesTheRow() {
        MainActivity main = WorkshopSteps.openWorkshop(DOCTOR);
        AppTestSupport.server().sendAsPatient("conv7002", "20002", "刚刚收到的消息");
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(
                WorkshopSteps.row(WorkshopSteps.workshopView(main), "刘女士")).contains("刚刚收到的消息")));
    }

    /** Error path: with the IM server unreachable the tab says so and shows its empty view; a pull then logs in again. */
    @Test
    public void imLoginFailureShowsEmptyViewAndPullRetries() {
        WorkshopSteps.cutIm();
        MainActivity main = WorkshopSteps.openWorkshop(DOCTOR);
        View tab = WorkshopSteps.workshopView(main);
        assertTrue(tab.findViewById(R.id.tv_empty).isShown());
        assertEquals("聊天服务连接失败，请下拉重试", ShadowToast.getTextOfLatestToast());

        WorkshopSteps.restoreIm();
        WorkshopSteps.pull(tab.findViewById(R.id.lrv1));
        assertTrue(AppTestSupport.idleUntil(() -> WorkshopSteps.row(tab, "王女士") != null));
        assertFalse(tab.findViewById(R.id.tv_empty).isShown());
    }

    /** Taps 更多 on the tab's toolbar and finds the item in the popup that shows. */
    private static View popupItem(MainActivity main, int id) {
        WorkshopSteps.workshopView(main).findViewById(R.id.tv_right).performClick();
        AppTestSupport.settle(200);
        View item = null;
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View found = windows.getRootView(name).findViewById(id);
            if (found != null && found.isShown()) {
                item = found;
            }
        }
        assertNotNull("the popup did not show", item);
        return item;
    }
}
