// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.utils.LCIMPathUtils (not served by Maven Central):
// where voice messages are cached and recorded.
package cn.leancloud.chatkit.utils;

import android.content.Context;

import java.io.File;

public class LCIMPathUtils {

    private static File dir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * The cache file of the voice message with the given id.
     */
    public static String getAudioCachePath(Context context, String id) {
        return new File(dir(context, "lcim_audio"), id).getAbsolutePath();
    }

    /**
     * A new file for a recording, named by the current time.
     */
    public static String getRecordPathByCurrentTime(Context context) {
        return new File(dir(context, "lcim_record"), "record_" + System.currentTimeMillis()).getAbsolutePath();
    }
}
