/*
 * Reads the installed app's versionCode from the PackageManager, giving 0 when the package's own
 * info cannot be found.
 */
package com.evnotra.lib.utilandview.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtil {

    /**
     * The app's versionCode, 0 if unknown.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
