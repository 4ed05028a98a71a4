package com.evnotra.doctor.ui.workshop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;

import com.avos.avoscloud.AVOSCloud;
import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.other.MainActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Steps the workshop tests share: the app opened on the workshop tab as a seeded doctor, its rows, a chat opened
 * from a row, a pull, and what the stub server's IM store holds.
 */
public final class WorkshopSteps {

    public static final String DOCTOR = "13800000001";

    /** The IM server's host while cutIm() keeps it unreachable. */
    private static String imHost;

    /** The activities the test opened; a Robolectric activity is never destroyed, so teardown unsubscribes them. */
    private static final List<Activity> opened = new ArrayList<>();

    private WorkshopSteps() {
    }

    /** Opens the activity the intent names, as Android would, and keeps it for the teardown. */
    public static <T extends Activity> T launch(Intent intent) {
        T activity = AppTestSupport.launch(intent);
        opened.add(activity);
        return activity;
    }

    /** Logs the doctor in and opens the screen the app then opens (MainActivity on the workshop tab) until it loaded. */
    public static MainActivity openWorkshop(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        AppTestSupport.logIn(app, phone);
        MainActivity main = launch(MainActivity.getIntent(app, MainActivity.TAB_WORKSHOP));
        assertTrue("the workshop never loaded", AppTestSupport.idleUntil(() -> {
            View tab = workshopView(main);
            return tab != null && (!rows(tab).isEmpty() || tab.findViewById(R.id.tv_empty).isShown());
        }));
        AppTestSupport.settle(300);
        return main;
    }

    public static View workshopView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkshopFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The shown rows (item_conversation) of the list under the view; none while the list is hidden. */
    public static List<View> rows(View root) {
        List<View> out = new ArrayList<>();
        ViewGroup list = root.findViewById(R.id.lrv1);
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && name.getText().length() > 0) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    /** The row of the named patient, or null. */
    public static View row(View root, String name) {
        for (View row : rows(root)) {
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Taps the patient's row on the workshop tab and opens the chat the app starts, until its history shows. */
    public static ConversationActivity openChat(MainActivity main, String name) {
        View row = row(workshopView(main), name);
        assertNotNull(name + " not listed: " + AppTestSupport.texts(workshopView(main)), row);
        row.performClick();
        ConversationActivity chat = launch(AppTestSupport.nextStartedActivity());
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(chat.findViewById(R.id.lrv1)).contains("问诊开始")));
        return chat;
    }

    /**
     * Pulls the list down as a user does, through what a pull past the header runs (LRecyclerView.refresh()): the
     * stand-in's pull gesture does not start at the top of a list (its empty header keeps canScrollVertically(-1) true).
     */
    public static void pull(LRecyclerView list) {
        list.refresh();
    }

    /** The messages the IM store holds for the conversation, oldest first. */
    public static JSONArray storedMessages(String convId) {
        return (JSONArray) im("/im/messages?conv_id=" + convId + "&limit=1000");
    }

    /** The conversation as the IM store shows it to the doctor (client 10001). */
    public static JSONObject storedConversation(String convId) {
        JSONArray all = (JSONArray) im("/im/conversations?client_id=10001");
        for (int i = 0; i < all.length(); i++) {
            if (convId.equals(all.optJSONObject(i).optString("id"))) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    /** The IM store's answer, asked at the address the LeanCloud stand-in uses. */
    private static Object im(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AVOSCloud.getServerUrl() + pathAndQuery).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).get("data");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the IM server unreachable for the LeanCloud stand-in (its port 1 of the same host); the app's API stays. */
    public static void cutIm() {
        imHost = System.getProperty("doctor.office.host", "localhost");
        System.setProperty("doctor.office.host", imHost + ":1");
    }

    /** Reaches the IM server again after cutIm(). */
    public static void restoreIm() {
        if (imHost != null) {
            System.setProperty("doctor.office.host", imHost);
            imHost = null;
        }
    }

    /**
     * Teardown: the opened screens leave the EventBus (else they would still take the next test's events) and the IM
     * client is closed, as the app does on logout.
     */
    public static void closeAll() {
        EventBus bus = EventBus.getDefault();
        for (Activity activity : opened) {
            List<Object> subscribers = new ArrayList<>();
            subscribers.add(activity);
            if (activity instanceof FragmentActivity) {
                subscribers.addAll(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
            }
            for (Object subscriber : subscribers) {
                if (bus.isRegistered(subscriber)) {
                    bus.unregister(subscriber);
                }
            }
        }
        opened.clear();
        restoreIm();
        LCChatKit.getInstance().logout(RuntimeEnvironment.getApplication());
    }
}
