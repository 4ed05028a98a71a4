// Stand-in for Umeng push's com.umeng.message.tag.TagManager: the device's tags, kept in the app's
// SharedPreferences, each result reported on the main thread.
package com.umeng.message.tag;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

    private static final String KEY_TAGS = "tags";
    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());

    public TagManager(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void add(TCallBack callBack, String... tags) {
        Set<String> all = new HashSet<>(prefs.getStringSet(KEY_TAGS, new HashSet<>()));
        all.addAll(Arrays.asList(tags));
        save(all, callBack);
    }

    public void delete(TCallBack callBack, String... tags) {
        Set<String> all = new HashSet<>(prefs.getStringSet(KEY_TAGS, new HashSet<>()));
        all.removeAll(Arrays.asList(tags));
        save(all, callBack);
    }

    public void getTags(TagListCallBack callBack) {
        final List<String> tags = new ArrayList<>(prefs.getStringSet(KEY_TAGS, new HashSet<>()));
        main.post(() -> callBack.onMessage(true, tags));
    }

    /**
     * Tags change only in this app's SharedPreferences and every change reports success with
     * status ok, whereas Umeng's TagManager applies tags on Umeng's server, where a change can
     * fail.
     */
    private void save(Set<String> all, TCallBack callBack) {
        prefs.edit().putStringSet(KEY_TAGS, all).apply();
        final Result result = new Result("ok", all.size());
        if (callBack != null) {
            main.post(() -> callBack.onMessage(true, result));
        }
    }

    public interface TCallBack {
        void onMessage(boolean isSuccess, Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> tags);
    }

    /** Outcome of a tag change: the status and how many tags the device now has. */
    public static class Result {
        public final String status;
        public final int count;

        Result(String status, int count) {
            this.status = status;
            this.count = count;
        }
    }
}
