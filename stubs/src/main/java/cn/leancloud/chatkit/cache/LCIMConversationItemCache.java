// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.cache.LCIMConversationItemCache (not served by Maven Central):
// the ids of the signed-in user's conversations, newest activity first.
package cn.leancloud.chatkit.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LCIMConversationItemCache {
    private static final LCIMConversationItemCache INSTANCE = new LCIMConversationItemCache();
    private final Map<String, Long> updateTimes = new HashMap<>();

    public static LCIMConversationItemCache getInstance() {
        return INSTANCE;
    }

    /**
     * Puts the conversation first, as one with activity now.
     */
    public void insertConversation(String convId) {
        insertConversation(convId, System.currentTimeMillis());
    }

    public synchronized void insertConversation(String convId, long updateTime) {
        Long old = updateTimes.get(convId);
        updateTimes.put(convId, old == null ? updateTime : Math.max(old, updateTime));
    }

    public synchronized void deleteConversation(String convId) {
        updateTimes.remove(convId);
    }

    public synchronized List<String> getSortedConversationList() {
        List<String> ids = new ArrayList<>(updateTimes.keySet());
        Collections.sort(ids, (a, b) -> Long.compare(updateTimes.get(b), updateTimes.get(a)));
        return ids;
    }

    public synchronized void clear() {
        updateTimes.clear();
    }
}
