/*
 * A process-wide cache of conversation details keyed by conv_id, which also registers chat
 * participants as chat kit profiles. loadConversations either short-circuits on a cache hit or
 * fetches by id through DoctorApi. A fetch caches each item, adds every participant plus the
 * signed-in user to CustomUserProvider, installs that provider, and hands the list to the
 * callback. On error, empty response or cache hit the callback gets null. getConversation then
 * reads from the cache.
 */
package com.evnotra.doctor.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.leancloud.chatkit.CustomUserProvider;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;

import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.entity.ConvlistInfo;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会话列表加载类，用于缓存会话列表详细信息
 */
public class ConvListLoader {

    /**
     * Created eagerly, so every caller shares one map for the life of the process.
     */
    private static final ConvListLoader INSTANCE = new ConvListLoader();

    public static ConvListLoader getInstance() {
        return INSTANCE;
    }

    private ConvListLoader() {
    }

    /**
     * A later fetch of the same conv_id overwrites the earlier entry.
     */
    private HashMap<String, ConvlistInfo.ListBean> conversationMap = new HashMap<>();

    public interface Callback {
        void onComplete(List<ConvlistInfo.ListBean> unFinishConvList);
    }

    public void loadConversations(@Nullable String convIdList, Callback callback) {
        // 当前本地已有数据，就不请求了
        if (!TextUtils.isEmpty(convIdList) && conversationMap.get(convIdList) != null) {
            // The whole convIdList string is the lookup key, so this hit happens only when it
            // equals one cached conv_id. Even then the callback gets null, not the cached item.
            callback.onComplete(null);
            return;
        }
        // A null or empty id list always skips the cache and goes to the network.
        DoctorApi.fetchConvlistInfoByIds(DoctorApplication.getInstance(), convIdList)
                .subscribe(new ErrorHandlingObserver<ConvlistInfo>() {
                    @Override public void onNext(ConvlistInfo value) {
                        handleConvlist(value);
                    }

                    @Override public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        // Errors also report null, so from the callback alone a failure looks the
                        // same as a cache hit.
                        callback.onComplete(null);
                    }

                    public void handleConvlist(ConvlistInfo value) {
                        // 缓存会话列表
                        if (value != null && value.getList() != null) {
                            for (ConvlistInfo.ListBean item : value.getList()) {
                                // Items without a conv_id are not cached, but they still reach the
                                // user list and the returned list.
                                if (item != null && item.getConv_id() != null)
                                    conversationMap.put(item.getConv_id(), item);
                            }
                        } else {
                            // A null response or null list ends here with null, before any
                            // profiles are touched.
                            callback.onComplete(null);
                            return;
                        }
                        List<ConvlistInfo.ListBean> convlistInfos = value.getList();
                        // 更新用户信息提供者
                        List<LCChatKitUser> userList = new ArrayList<>();
                        for (ConvlistInfo.ListBean item : convlistInfos) {
                            // The numeric uid is turned into a string to serve as the chat kit
                            // user id.
                            LCChatKitUser customUser = new LCChatKitUser(item.getUid() + "", item.getUname(), item.getAvatar());
                            userList.add(customUser);
                        }
                        // 添加自己
                        {
                            // The signed-in user is appended so their own messages also resolve to
                            // a profile. This is skipped when no user info is stored.
                            UserInfo selfInfo = AppPrefs.getUserInfo();
                            if (selfInfo != null) {
                                LCChatKitUser selfCustomUser = new LCChatKitUser(String.valueOf(selfInfo.getUid()),
                                        selfInfo.getUsername(), selfInfo.getAvatar());
                                userList.add(selfCustomUser);
                            }
                        }
                        CustomUserProvider.getInstance().addUser(userList);
                        // Users are added before the provider is installed, so lookups through it
                        // can already find this batch.
                        LCChatKit.getInstance().setProfileProvider(CustomUserProvider.getInstance());
                        // Receives the full server list, including items that were not cached.
                        callback.onComplete(convlistInfos);
                    }
                });
    }

    /**
     * Returns null for any id not yet loaded by a successful fetch.
     */
    public ConvlistInfo.ListBean getConversation(String convId) {
        return conversationMap.get(convId);
    }
}
