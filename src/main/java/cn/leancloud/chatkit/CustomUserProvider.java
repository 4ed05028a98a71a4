package cn.leancloud.chatkit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat users ChatKit shows: the patients of the loaded consultations and the doctor, filled by
 * ConvListLoader. A later entry for the same id replaces the earlier one.
 */
public class CustomUserProvider implements LCChatKitUserProvider {

    private static final CustomUserProvider INSTANCE = new CustomUserProvider();

    private final Map<String, LCChatKitUser> users = new LinkedHashMap<>();

    public static CustomUserProvider getInstance() {
        return INSTANCE;
    }

    private CustomUserProvider() {
    }

    public synchronized void addUser(List<LCChatKitUser> userList) {
        for (LCChatKitUser user : userList) {
            users.put(user.getUserId(), user);
        }
    }

    /**
     * Gives the known users among the ids; unknown ids are left out.
     */
    @Override
    public synchronized void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack) {
        List<LCChatKitUser> result = new ArrayList<>();
        for (String id : userIdList) {
            LCChatKitUser user = users.get(id);
            if (user != null) {
                result.add(user);
            }
        }
        profilesCallBack.done(result, null);
    }

    @Override
    public synchronized List<LCChatKitUser> getAllUsers() {
        return new ArrayList<>(users.values());
    }
}
