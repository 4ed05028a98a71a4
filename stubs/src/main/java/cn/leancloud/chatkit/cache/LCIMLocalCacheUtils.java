// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.cache.LCIMLocalCacheUtils (not served by Maven Central):
// downloads a message's file (e.g. a voice message) to a local path.
package cn.leancloud.chatkit.cache;

import cn.leancloud.chatkit.utils.LCIMLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LCIMLocalCacheUtils {

    public static void downloadFileAsync(final String url, final String localPath) {
        Thread t = new Thread(() -> downloadFileSync(url, localPath), "lcim-download");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Does nothing when the file is already there.
     */
    public static void downloadFileSync(String url, String localPath) {
        File file = new File(localPath);
        if (url == null || file.exists()) {
            return;
        }
        File tmp = new File(localPath + ".tmp");
        HttpURLConnection conn = null;
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
            }
            tmp.renameTo(file);
        } catch (IOException e) {
            tmp.delete();
            LCIMLogUtils.logException(e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
