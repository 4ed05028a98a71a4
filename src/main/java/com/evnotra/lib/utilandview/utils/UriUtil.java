package com.evnotra.lib.utilandview.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtil {

    /**
     * The file path behind a file:// or content:// Uri. A content Uri without a readable path is
     * copied into the app's cache folder and that copy's path is returned. Null for a null Uri.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path) && new File(path).canRead()) return path;
                }
            } catch (Exception ignored) {
                // no DATA column: copied below
            }
            File copy = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in != null && copy(in, copy)) return copy.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        return uri.getPath();
    }

    /**
     * A file Uri for the image at path, compressed into tempDir. Null for an empty path.
     */
    public static Uri getUri(Context context, String path, String tempDir) {
        if (TextUtils.isEmpty(path)) return null;
        return Uri.fromFile(ImageUtil.compressImage(context, path, tempDir));
    }

    private static boolean copy(InputStream in, File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        }
    }
}
