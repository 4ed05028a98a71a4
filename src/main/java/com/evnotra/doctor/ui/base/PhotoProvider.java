/*
 * Plain FileProvider subclass that adds no behaviour of its own.
 */
package com.evnotra.doctor.ui.base;

import android.support.v4.content.FileProvider;

public class PhotoProvider extends FileProvider {

}
