/*
 * Tests the chat screen a doctor opens from the workshop, against the stub server's IM store. The
 * tests page history by pulling down, send text, gallery images and voice, and drop empty or
 * foreign input events. They also check that incoming patient messages show as read, that a failed
 * message is resent from its error icon, and that the screen is left through refund or back.
 * WorkshopSteps opens the workshop and chats and reads stored messages and conversations. The
 * helpers below read row texts, find error icons, write small image files and count stored
 * contents, and tearDown closes what the steps opened.
 */
package com.evnotra.doctor.ui.workshop;

import static com.evnotra.doctor.ui.workshop.WorkshopSteps.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.leancloud.chatkit.event.LCIMInputBottomBarEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarRecordEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarTextEvent;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.ui.other.RefundOrCloseActivity;
import com.evnotra.doctor.widget.chat.ChatView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @After
    public void tearDown() {
        WorkshopSteps.closeAll();
    }

    /** Job: the chat shows the newest 20 messages; pulling down pages the older ones in until none are left. */
    @Test
    public void historyThenPullPagesOlderMessages() {
        for (int i = 1; i <= 25; i++) {
            // Twenty-five messages from the patient of conv7001, newer than its seeded history.
            AppTestSupport.server().sendAsPatient("conv7001", "20001", String.format("旧消息%02d", i));
        }
        ConversationActivity chat = WorkshopSteps.openChat(WorkshopSteps.openWorkshop(DOCTOR), "王女士");
        LRecyclerView list = chat.findViewById(R.id.lrv1);
        assertEquals("王女士", ((Toolbar) chat.findViewById(R.id.toolbar)).getTitle().toString());
        // Only the newest 20 load at first, so 旧消息06 to 旧消息25 show and 旧消息05 is not yet loaded.
        assertTrue(texts(chat).contains("旧消息25"));
        assertFalse(texts(chat).contains("旧消息05"));

        WorkshopSteps.pull(list);
        // The first pull brings the remaining five and the seeded messages before them, whose
        // patient question now shows at the top.
        assertTrue(AppTestSupport.idleUntil(() -> top(chat).contains("医生您好，我移植后第十天有点腹痛，正常吗？")));
        List<String> top = top(chat);
        // The seeded exchange sits above the 25 added messages, so 旧消息01 comes later among the top
        // rows than the seeded thanks.
        assertTrue(top.toString(), top.indexOf("旧消息01") > top.indexOf("好的，谢谢医生"));

        WorkshopSteps.pull(list); // an empty page: paging ends
        AppTestSupport.settle(1000);
        // Nothing more was loaded, so the top rows are unchanged.
        assertEquals(top, top(chat));
    }

    /** Job: a typed text, two gallery images and a voice message go to the IM store and show as rows. */
    @Test
    public void sendsTextImagesAndVoice() throws IOException {
        ConversationActivity chat = WorkshopSteps.openChat(WorkshopSteps.openWorkshop(DOCTOR), "刘女士");
        ((EditText) chat.findViewById(R.id.et_content)).setText("请上传检查报告");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> lastStored("conv7002").contains("请上传检查报告")));
        assertTrue(texts(chat).contains("请上传检查报告"));

        // The more button reveals the gallery entry.
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity shadow = shadowOf(chat);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // Two real PNG files returned as ClipData, the form a multi-select picker uses; the first
        // item's label is empty.
        ClipData two = ClipData.newRawUri("", Uri.fromFile(image(chat, "a.png")));
        two.addItem(new ClipData.Item(Uri.fromFile(image(chat, "b.png"))));
        Intent picked = new Intent();
        picked.setClipData(two);
        shadow.receiveResult(pick, Activity.RESULT_OK, picked);
        // Each image is stored as its own message carrying this type marker, so two picks make a
        // count of 2.
        assertTrue(AppTestSupport.idleUntil(() -> countStored("conv7002", "\"_lctype\":-2") == 2));

        File voice = new File(chat.getCacheDir(), "voice.m4a");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            // 1024 zero bytes make the recording non-empty, unlike the zero-length file in the
            // next test.
            out.write(new byte[1024]);
        }
        // what the input bar posts when a recording of 3 s is released on its button
        EventBus.getDefault().post(new LCIMInputBottomBarRecordEvent(
                LCIMInputBottomBarEvent.INPUTBOTTOMBAR_SEND_AUDIO_ACTION, voice.getPath(), 3, "conv7002"));
        assertTrue(AppTestSupport.idleUntil(() -> lastStored("conv7002").contains("\"_lctype\":-3")));
        // The stored audio message carries an http address.
        assertTrue(lastStored("conv7002").contains("http"));
    }

    /** Rules: empty text, an empty or zero-length recording and another chat's events send nothing. */
    @Test
    public void dropsEmptyTextEmptyRecordingsAndOtherChatsEvents() throws IOException {
        ConversationActivity chat = WorkshopSteps.openChat(WorkshopSteps.openWorkshop(DOCTOR), "刘女士");
        // Baseline counts; none of the four events below may change either of them.
        int stored = WorkshopSteps.storedMessages("conv7002").length();
        int rows = ((LRecyclerView) chat.findViewById(R.id.lrv1)).getAdapter().getItemCount();
        File voice = new File(chat.getCacheDir(), "short.m4a");
        // Creates a zero-length file.
        new FileOutputStream(voice).close();
        EventBus bus = EventBus.getDefault();
        // Empty text for this chat.
        bus.post(new LCIMInputBottomBarTextEvent(LCIMInputBottomBarEvent.INPUTBOTTOMBAR_SEND_TEXT_ACTION, "", "conv7002"));
        // Non-empty text, but for conv7001 and not the open chat.
        bus.post(new LCIMInputBottomBarTextEvent(LCIMInputBottomBarEvent.INPUTBOTTOMBAR_SEND_TEXT_ACTION, "别处", "conv7001"));
        // A real path but a length of 0.
        bus.post(new LCIMInputBottomBarRecordEvent(LCIMInputBottomBarEvent.INPUTBOTTOMBAR_SEND_AUDIO_ACTION, voice.getPath(), 0, "conv7002"));
        // A length of 3 but an empty path.
        bus.post(new LCIMInputBottomBarRecordEvent(LCIMInputBottomBarEvent.INPUTBOTTOMBAR_SEND_AUDIO_ACTION, "", 3, "conv7002"));
        // There is no result to wait for, so the test gives any wrongly sent message time to land
        // before checking.
        AppTestSupport.settle(800);
        assertEquals(rows, ((LRecyclerView) chat.findViewById(R.id.lrv1)).getAdapter().getItemCount());
        assertEquals(stored, WorkshopSteps.storedMessages("conv7002").length());
    }

    /** Job: a patient's message arriving while the chat is open shows at once, is marked read and notifies nothing. */
    @Test
    public void patientMessageShowsAndIsMarkedRead() {
        ConversationActivity chat = WorkshopSteps.openChat(WorkshopSteps.openWorkshop(DOCTOR), "王女士");
        assertTrue(AppTestSupport.idleUntil(() -> unread("conv7001") == 0)); // opening read the history
        AppTestSupport.server().sendAsPatient("conv7001", "20001", "医生在吗？");
        assertTrue(AppTestSupport.idleUntil(() -> texts(chat).contains("医生在吗？")));
        // With the chat open, the new message is marked read, so unread stays at 0.
        assertTrue(AppTestSupport.idleUntil(() -> unread("conv7001") == 0));
        // The shadow lists every posted notification; the open chat must post none.
        assertTrue(shadowOf(chat.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /** Job: a message that failed to go out shows the error icon; tapping it sends the same message again. */
    @Test
    public void failedMessageIsResentFromItsErrorIcon() {
        ConversationActivity chat = WorkshopSteps.openChat(WorkshopSteps.openWorkshop(DOCTOR), "王女士");
        // With IM cut the send fails and its row shows the error icon.
        WorkshopSteps.cutIm();
        ((EditText) chat.findViewById(R.id.et_content)).setText("网络断开时的回复");
        chat.findViewById(R.id.btn_send).performClick();
        View[] error = new View[1];
        // The lambda keeps the icon it found in a one-slot array so the test can click it after
        // the wait.
        assertTrue(AppTestSupport.idleUntil(() -> (error[0] = errorIcon(chat, "网络断开时的回复")) != null));
        // IM comes back before the tap so the resend can succeed.
        WorkshopSteps.restoreIm();

        error[0].performClick();
        assertTrue(AppTestSupport.idleUntil(() -> lastStored("conv7001").contains("网络断开时的回复")));
        AppTestSupport.settle(300);
        assertNull(errorIcon(chat, "网络断开时的回复"));
        // Exactly one stored copy: the failed attempt left none and the resend is not doubled.
        assertEquals(1, countStored("conv7001", "网络断开时的回复"));
    }

    /** Job: the toolbar's 退款 opens the refund of this consultation, and back returns to the workshop tab. */
    @Test
    public void refundEntryAndBackToWorkshop() {
        ConversationActivity chat = WorkshopSteps.openChat(WorkshopSteps.openWorkshop(DOCTOR), "王女士");
        TextView refund = chat.findViewById(R.id.tv_right);
        assertEquals("退款", refund.getText().toString());
        refund.performClick();
        Intent next = AppTestSupport.nextStartedActivity();
        assertEquals(RefundOrCloseActivity.class.getName(), next.getComponent().getClassName());
        // The refund screen gets the chat's conversation id.
        assertEquals("conv7001", next.getStringExtra("convId"));

        chat.onBackPressed();
        next = AppTestSupport.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.TAB_WORKSHOP, next.getIntExtra("key_tab", 0));
        assertTrue(chat.isFinishing());
    }

    /** The texts of the rows at the top of the chat, scrolled up there. */
    private static List<String> top(ConversationActivity chat) {
        ((LRecyclerView) chat.findViewById(R.id.lrv1)).scrollToPosition(0);
        // Lets the list lay out its top rows before their texts are read.
        AppTestSupport.settle(100);
        return texts(chat);
    }

    private static List<String> texts(ConversationActivity chat) {
        return AppTestSupport.texts(chat.findViewById(R.id.lrv1));
    }

    /** The error icon of the shown row with the text, or null when it shows none. */
    private static View errorIcon(ConversationActivity chat, String text) {
        ViewGroup list = chat.findViewById(R.id.lrv1);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only ChatView rows count; the first one holding the text decides, and a hidden icon
            // gives null.
            if (row instanceof ChatView && AppTestSupport.texts(row).contains(text)) {
                View icon = row.findViewById(R.id.iv_error_status);
                return icon.isShown() ? icon : null;
            }
        }
        return null;
    }

    private static File image(Activity activity, String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small 40x30 PNG is enough to be picked and sent as an image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String lastStored(String convId) {
        JSONArray all = WorkshopSteps.storedMessages(convId);
        // The last element is taken as the newest message, so the conversation must hold at least
        // one stored message.
        return all.optJSONObject(all.length() - 1).optString("content");
    }

    private static int countStored(String convId, String part) {
        JSONArray all = WorkshopSteps.storedMessages(convId);
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            // Counts by substring, so a type marker and a message text can be counted the same
            // way.
            if (all.optJSONObject(i).optString("content").contains(part)) {
                n++;
            }
        }
        return n;
    }

    private static int unread(String convId) {
        // optInt gives 0 when the conversation has no unread field.
        return WorkshopSteps.storedConversation(convId).optInt("unread");
    }
}
