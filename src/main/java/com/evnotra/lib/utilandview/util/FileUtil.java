/*
 * Saves text files, such as crash reports, into the app's external "Crash" folder, creating the
 * folder when needed.
 */
package com.evnotra.lib.utilandview.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtil {

    /**
     * Writes content (UTF-8) to the app's external "Crash" files folder under fileName.
     */
    public static void writeToFile(Context context, String content, String fileName) throws IOException {
        File dir = context.getExternalFilesDir("Crash");
        // External files folders are null when shared storage is not mounted.
        if (dir == null) throw new IOException("No external files folder");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        // FileOutputStream truncates an existing file, so a repeated name replaces the old
        // content; the writer is closed even when writing throws.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), "UTF-8")) {
            w.write(content);
        }
    }
}
