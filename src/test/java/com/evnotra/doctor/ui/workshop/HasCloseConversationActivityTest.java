/*
 * Checks that a consultation opened from the closed list shows its transcript with no way to
 * reply. The test reaches the transcript through HasCloseConvListActivityTest.openClosedList, taps
 * a row and builds the started activity. It waits for the doctor's reply to render before it
 * checks the order of the messages, which side each one sits on and the toolbar title. The left
 * helper finds where a message bubble starts on screen so the two sides can be compared.
 */
package com.evnotra.doctor.ui.workshop;

import static com.evnotra.doctor.ui.workshop.WorkshopSteps.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.widget.chat.ChatView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HasCloseConversationActivityTest {

    @After
    public void tearDown() {
        WorkshopSteps.closeAll();
    }

    /** Job: a closed consultation's row opens its transcript, read-only: patient left, doctor right, no input. */
    @Test
    public void transcriptFromClosedListIsReadOnly() {
        HasCloseConvListActivity closed = HasCloseConvListActivityTest.openClosedList(DOCTOR);
        WorkshopSteps.row(closed.getWindow().getDecorView(), "陈先生").performClick();
        HasCloseConversationActivity transcript = WorkshopSteps.launch(AppTestSupport.nextStartedActivity());
        ViewGroup list = transcript.findViewById(R.id.lrv1);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).contains("请把报告图片发给我。")));

        assertEquals("陈先生", ((Toolbar) transcript.findViewById(R.id.toolbar)).getTitle().toString());
        List<String> texts = AppTestSupport.texts(list);
        // The text list follows the order of the rows, so the patient's question must come before
        // the doctor's answer.
        assertTrue(texts.indexOf("精液常规报告怎么看？") < texts.indexOf("请把报告图片发给我。"));
        // The doctor's bubble starting further right than the patient's is how the test tells the
        // two sides apart.
        assertTrue(left(list, "请把报告图片发给我。") > left(list, "精液常规报告怎么看？"));
        // A null lookup means the input bar is not in this layout at all, not merely hidden.
        assertNull(transcript.findViewById(R.id.view_inputbottombar));

        View tip = transcript.findViewById(R.id.view_head);
        assertTrue(AppTestSupport.texts(tip).contains("问诊关闭超过24小时将不能再发送信息"));
        tip.performClick();
        assertFalse(tip.isShown());
    }

    /** Where on screen the bubble with the text starts. */
    private static int left(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ChatView && AppTestSupport.texts(row).contains(text)) {
                int[] at = new int[2];
                row.findViewById(R.id.tv_content).getLocationOnScreen(at);
                return at[0];
            }
        }
        // Failing here instead of returning a position keeps a missing bubble from being compared
        // as if it were at x 0.
        throw new AssertionError(text + " not shown");
    }
}
