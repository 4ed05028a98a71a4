// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.LCChatKitUserProvider (not served by Maven Central):
// what the app implements to tell ChatKit the names and avatars of chat users.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatKitUserProvider {
    void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack);

    List<LCChatKitUser> getAllUsers();
}
