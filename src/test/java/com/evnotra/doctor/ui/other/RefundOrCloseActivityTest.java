/*
 * Tests the refund screen reached from a patient's chat in the workshop. openRefund() opens the
 * workshop as the DOCTOR account through WorkshopSteps, opens the named patient's chat and taps
 * its tv_right entry. It then launches the started RefundOrCloseActivity and waits until the
 * patient's name appears. The first test checks that commit stays disabled until a reason is
 * given, and that a successful commit closes the screen and changes the status that DoctorApi
 * reports. The second test refunds the consultation through the API first, so the screen's own
 * commit is refused and the chat no longer offers a refund.
 */
package com.evnotra.doctor.ui.other;

import static com.evnotra.doctor.ui.workshop.WorkshopSteps.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.ConvlistInfo;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.workshop.ConversationActivity;
import com.evnotra.doctor.ui.workshop.WorkshopSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RefundOrCloseActivityTest {

    @After
    public void tearDown() {
        // Closes the screens WorkshopSteps opened, so the next test starts without them.
        WorkshopSteps.closeAll();
    }

    /** Job: from the chat's 退款, a reason must be picked before commit; the refund then changes the server's status. */
    @Test
    public void refundNeedsAReasonThenChangesTheStatus() {
        RefundOrCloseActivity refund = openRefund("王女士");
        assertEquals("发起退款", ((android.support.v7.widget.Toolbar) refund.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("20001", ((TextView) refund.findViewById(R.id.tv_uid)).getText().toString());
        // The button is checked before any input, so the enabled check below shows that the reason
        // turned it on.
        assertFalse(refund.findViewById(R.id.btn_commit).isEnabled());

        // Both a reason button and a typed note are set before the enabled check.
        refund.findViewById(R.id.rb_reason_patient).performClick();
        ((EditText) refund.findViewById(R.id.et_reason)).setText("患者已转诊");
        assertTrue(refund.findViewById(R.id.btn_commit).isEnabled());
        refund.findViewById(R.id.btn_commit).performClick();
        // The commit's result arrives later, so the test waits for the screen to finish before it
        // reads the toast.
        assertTrue(AppTestSupport.idleUntil(refund::isFinishing));
        assertEquals("已成功发起退款", ShadowToast.getTextOfLatestToast());
        // status() asks the server through DoctorApi, so this checks the stored state and not only
        // what the screen showed.
        assertEquals("已退款", status("conv7001"));
    }

    /** Rules: a consultation refunded meanwhile is refused with the server's word; a refunded chat offers no refund. */
    @Test
    public void secondRefundIsRefusedAndRefundedChatHasNoEntry() {
        RefundOrCloseActivity refund = openRefund("刘女士");
        // Refunding conv7002 straight through DoctorApi means the server already holds a refund
        // when the screen commits. outcome() runs that call to its result before the test goes on.
        AppTestSupport.outcome(DoctorApi.requestRefund(refund, "conv7002", "ExampleCo", "患者要求退款"));
        refund.findViewById(R.id.rb_reason_other).performClick();
        refund.findViewById(R.id.btn_commit).performClick();
        // The refusal text comes back from the server, and the screen stays open after showing it.
        assertTrue(AppTestSupport.idleUntil(() -> "该问诊已退款".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(refund.isFinishing());

        // Reopening the same chat after the refund must show tv_right as a plain label with no
        // click listener.
        ConversationActivity chat = WorkshopSteps.openChat(WorkshopSteps.openWorkshop(DOCTOR), "刘女士");
        TextView entry = chat.findViewById(R.id.tv_right);
        assertEquals("已退款", entry.getText().toString());
        assertFalse(entry.hasOnClickListeners());
    }

    /** The refund screen the patient's chat opens from its 退款. */
    private static RefundOrCloseActivity openRefund(String patient) {
        ConversationActivity chat = WorkshopSteps.openChat(WorkshopSteps.openWorkshop(DOCTOR), patient);
        chat.findViewById(R.id.tv_right).performClick();
        // The chat's tap started an intent, and WorkshopSteps.launch builds the refund activity
        // from it.
        RefundOrCloseActivity refund = WorkshopSteps.launch(AppTestSupport.nextStartedActivity());
        // texts() gathers the strings under tv_name. Seeing the patient's name means the
        // consultation details have loaded.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(refund.findViewById(R.id.tv_name)).contains(patient)));
        return refund;
    }

    /** The consultation's status as the server reports it to the app. */
    private static String status(String convId) {
        ConvlistInfo info = (ConvlistInfo) AppTestSupport.outcome(
                DoctorApi.fetchConvlistInfoByIds(RuntimeEnvironment.getApplication(), convId))[0];
        // Only one id is requested, so the first list entry is that consultation.
        return info.getList().get(0).getStatus();
    }
}
