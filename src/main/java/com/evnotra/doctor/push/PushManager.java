/*
 * Fronts the push back ends and routes received push payloads. The singleton picks one
 * IBzPushService implementation at first access and forwards every interface call to it unchanged.
 * handlePushMessage, called by both back ends' receivers, maps a payload to a post, reply or web
 * page and launches it.
 */
package com.evnotra.doctor.push;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.entity.IVFPushMessage;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.bbs.detail.PostReplyDetailFragment;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class PushManager implements IBzPushService {

    private static PushManager instance;

    public static PushManager getInstance() {
        // Created lazily on the first call; later calls return the same instance and the same back
        // end.
        if (instance == null) {
            instance = new PushManager();
        }

        return instance;
    }

    private IBzPushService service;

    private PushManager() {
        // When AppUtil.isUmengPushDevice() is true the Umeng service is used, otherwise MiPush;
        // both get the application instance as context.
        if (isMiPushAvailable()) {
            service = new UmengPushService(DoctorApplication.getInstance());
        } else {
            service = new MiPushService(DoctorApplication.getInstance());
        }
    }

    private static boolean isMiPushAvailable() {
        return AppUtil.isUmengPushDevice();
    }

    @Override
    public void initService() {
        service.initService();
    }

    @Override
    public void enablePushService() {
        service.enablePushService();
    }

    @Override
    public void pushOnAppStart() {
        service.pushOnAppStart();
    }

    @Override
    public void setAlias(@NonNull String alias) {
        service.setAlias(alias);
    }

    @Override
    public void deleteAlias(@NonNull String alias) {
        service.deleteAlias(alias);
    }

    @Override
    public void addTag(@NonNull String tag) {
        service.addTag(tag);
    }

    @Override
    public void removeTag(@NonNull String tag) {
        service.removeTag(tag);
    }

    public static void handlePushMessage(Context context, IVFPushMessage ivfPushMessage) {
        if (ivfPushMessage == null) {
            return;
        }
        // Only types 2 and 4 are handled; any other type is ignored.
        switch (ivfPushMessage.type) {
            case 2: // 帖子
                openPostDetail(context, ivfPushMessage.tid);
                break;

            case 4: // URL
                openUrl(context, ivfPushMessage.url);
                break;
        }
    }

    private static void openPostDetail(Context context, int tid) {
        Intent postDetailIntent = null;
        // A tid of zero or less gives no post screen, though startIntents may still open the main
        // screen.
        if (tid > 0) {
            postDetailIntent = PostDetailFragment.getLaunchIntent(context, tid, false, 0);
        }
        startIntents(context, postDetailIntent);
    }

    private static void openUrl(Context context, @Nullable String url) {
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            // The URL yields a thread id and a post id: [123, 0] opens post 123, [123, 45] opens
            // the reply view for 123 and 45, and a thread id of 0 or less falls back to an in-app
            // web view.
            int[] ints = Tools.parseThreadAndPostIds(url);
            if (ints[0] > 0) {
                if (ints[1] == 0) { // 帖子
                    intent = PostDetailFragment.getLaunchIntent(context, ints[0], false, 0);
                } else { // 回复
                    intent = PostReplyDetailFragment.getLaunchIntent(context, ints[0], ints[1], false);
                }
            } else {
                intent = CommonActivity.createWebViewIntent(context, url);
            }
        }
        startIntents(context, intent);
    }

    private static void startIntents(Context context, @Nullable Intent start) {
        List<Intent> intentList = new ArrayList<>();
        // When the app is not running, MainActivity with argument 3 goes first so it sits beneath
        // the target; startActivities puts the last intent on top.
        if (!AppUtil.isAppRunning(context)) {
            intentList.add(MainActivity.getIntent(context, 3));
        }
        if (start != null) {
            intentList.add(start);
        }
        // Nothing starts when the app is running and there is no target.
        if (!intentList.isEmpty()) {
            context.startActivities(intentList.toArray(new Intent[intentList.size()]));
        }
    }
}
