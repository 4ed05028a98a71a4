// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.cache.LCIMProfileCache (not served by Maven Central):
// user profiles by id, fetched from the app's LCChatKitUserProvider on a miss.
package cn.leancloud.chatkit.cache;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatKitUserProvider;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LCIMProfileCache {
    private static final LCIMProfileCache INSTANCE = new LCIMProfileCache();
    /**
     * Profiles are kept only in this in-memory map and are lost when the process ends, unlike
     * ChatKit, which also stores them in a local database per client.
     */
    private final Map<String, LCChatKitUser> users = new HashMap<>();

    public static LCIMProfileCache getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the cached profile, or asks the provider; null when no one knows the id.
     */
    public void getCachedUser(final String id, final AVCallback<LCChatKitUser> callback) {
        LCChatKitUser user;
        synchronized (users) {
            user = users.get(id);
        }
        LCChatKitUserProvider provider = LCChatKit.getInstance().getProfileProvider();
        if (user != null || provider == null) {
            callback.internalDone(user, null);
            return;
        }
        provider.fetchProfiles(Collections.singletonList(id), (List<LCChatKitUser> list, Exception e) -> {
            LCChatKitUser found = null;
            if (list != null) {
                for (LCChatKitUser u : list) {
                    cacheUser(u);
                    if (id.equals(u.getUserId())) found = u;
                }
            }
            callback.internalDone(found, e == null ? null : new AVException(e));
        });
    }

    public void getUserName(String id, final AVCallback<String> callback) {
        getCachedUser(id, new AVCallback<LCChatKitUser>() {
            @Override
            protected void internalDone0(LCChatKitUser user, AVException e) {
                callback.internalDone(user == null ? null : user.getUserName(), e);
            }
        });
    }

    public void getUserAvatar(String id, final AVCallback<String> callback) {
        getCachedUser(id, new AVCallback<LCChatKitUser>() {
            @Override
            protected void internalDone0(LCChatKitUser user, AVException e) {
                callback.internalDone(user == null ? null : user.getAvatarUrl(), e);
            }
        });
    }

    public void cacheUser(LCChatKitUser user) {
        synchronized (users) {
            users.put(user.getUserId(), user);
        }
    }

    public void clear() {
        synchronized (users) {
            users.clear();
        }
    }
}
