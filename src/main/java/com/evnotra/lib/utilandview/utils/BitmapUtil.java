package com.evnotra.lib.utilandview.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Writes the bitmap as PNG, or JPEG when the file name ends in .jpg/.jpeg.
     *
     * @return false if the file could not be written
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        String name = file.getName().toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg")
            ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
