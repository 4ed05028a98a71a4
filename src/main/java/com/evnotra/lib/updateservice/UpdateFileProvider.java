package com.evnotra.lib.updateservice;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider that hands the downloaded APK to the installer; its own class so it does not
 * clash with the app's providers. Authority: the app's package name + ".updateservice".
 */
public class UpdateFileProvider extends FileProvider {
}
