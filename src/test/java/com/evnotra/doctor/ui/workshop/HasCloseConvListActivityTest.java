/*
 * Checks the list of a doctor's closed consultations, which opens from the closed entry on
 * MainActivity's workshop tab, and the tip above that list that can be dismissed. Each test
 * reaches the list through openClosedList and finds rows by patient name through WorkshopSteps.
 * WorkshopSteps.launch records every activity opened on the way, so the teardown can unregister
 * each one from the EventBus and log the IM client out before the next test.
 */
package com.evnotra.doctor.ui.workshop;

import static com.evnotra.doctor.ui.workshop.WorkshopSteps.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.other.MainActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HasCloseConvListActivityTest {

    @After
    public void tearDown() {
        WorkshopSteps.closeAll();
    }

    /** Job: the workshop's entry lists the consultations closed over 24 hours, under a tip that goes once tapped. */
    @Test
    public void closedListFromWorkshopWithItsTip() {
        HasCloseConvListActivity closed = openClosedList(DOCTOR);
        assertTrue(AppTestSupport.texts(WorkshopSteps.row(closed.getWindow().getDecorView(), "陈先生")).contains("精液常规报告怎么看？"));
        assertTrue(AppTestSupport.texts(WorkshopSteps.row(closed.getWindow().getDecorView(), "刘女士")).contains("之前的咨询想退款。"));
        // 王女士's consultation is still ongoing and is listed on the workshop tab, so she must not
        // appear among the closed ones.
        assertNull(WorkshopSteps.row(closed.getWindow().getDecorView(), "王女士"));
        View tip = closed.findViewById(R.id.view_head);
        assertTrue(AppTestSupport.texts(tip).contains("已完成或已退款超过24小时将自动收录到这里"));

        tip.performClick();
        assertFalse(tip.isShown());
        // A new instance of the same activity still hides the tip, so the dismissal has to outlast
        // the activity that took the tap, not merely hide one view.
        HasCloseConvListActivity again = WorkshopSteps.launch(new Intent(closed, HasCloseConvListActivity.class));
        assertFalse(again.findViewById(R.id.view_head).isShown());
    }

    /** Rules: a pull refreshes from the first page again; a doctor with no closed consultation sees the empty view. */
    @Test
    public void refreshStartsOverAndEmptyListShowsEmptyView() {
        HasCloseConvListActivity closed = openClosedList(DOCTOR);
        List<View> rows = WorkshopSteps.rows(closed.getWindow().getDecorView());
        assertFalse(rows.isEmpty());
        WorkshopSteps.pull(closed.findViewById(R.id.lrv1));
        AppTestSupport.settle(1000);
        // Equal row counts show that the pull replaced the first page instead of appending a
        // second copy of it below the rows already shown.
        assertEquals(rows.size(), WorkshopSteps.rows(closed.getWindow().getDecorView()).size());
        // The first doctor's screens are unsubscribed and the IM client is logged out before the
        // second doctor logs in, so the first doctor's events and chat session do not carry over.
        WorkshopSteps.closeAll();

        HasCloseConvListActivity empty = openClosedList("13800000002");
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(empty.getWindow().getDecorView()).contains("暂无问诊历史消息")));
        // The list view itself is hidden in the empty case, which is also why WorkshopSteps.rows
        // returns nothing for this doctor.
        assertFalse(empty.findViewById(R.id.lrv1).isShown());
    }

    /** The doctor's workshop tab, then its 已关闭24小时的问诊 entry. */
    static HasCloseConvListActivity openClosedList(String phone) {
        MainActivity main = WorkshopSteps.openWorkshop(phone);
        WorkshopSteps.workshopView(main).findViewById(R.id.ll_closed_conv).performClick();
        // The tap only records an intent to start an activity, because Robolectric does not start
        // it by itself, so the activity is built here from that intent.
        HasCloseConvListActivity closed = WorkshopSteps.launch(AppTestSupport.nextStartedActivity());
        AppTestSupport.idleUntil(() -> !WorkshopSteps.rows(closed.getWindow().getDecorView()).isEmpty());
        return closed;
    }
}
