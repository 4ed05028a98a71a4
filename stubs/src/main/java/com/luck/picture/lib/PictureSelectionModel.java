// Stand-in for PictureSelector's com.luck.picture.lib.PictureSelectionModel (not served by Maven
// Central): the options of one pick. forResult opens the system's picker (ACTION_GET_CONTENT) or camera
// (ACTION_IMAGE_CAPTURE); PictureSelector.obtainMultipleResult reads the result. The system picker has
// no grid, preview, crop or compression, so those options have no effect here.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;

public class PictureSelectionModel {

    private static final int SINGLE = 1;

    private final PictureSelector selector;
    private final int mimeType;
    private final boolean camera;
    private int selectionMode = 2;
    private int maxSelectNum = 9;
    private boolean gif = true;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    /** 1 picks one image, 2 up to maxSelectNum. */
    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    /** false leaves GIF images out of the picker. */
    public PictureSelectionModel isGif(boolean enable) {
        gif = enable;
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        int max = selectionMode == SINGLE ? 1 : Math.max(1, maxSelectNum);
        Intent intent;
        String cameraPath = null;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(PictureFileUtils.getCacheDir(activity), "CAMERA_" + System.currentTimeMillis() + ".jpg");
            Uri uri = contentUri(activity, photo);
            // Without a FileProvider covering the cache, the camera hands back a small bitmap instead.
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraPath = photo.getPath();
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(PictureMimeType.toPattern(mimeType))
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
            if (!gif) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp", "image/bmp"});
            }
        }
        PictureSelector.startPick(camera, cameraPath, max);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, camera ? "没有可用的相机" : "没有可用的相册", Toast.LENGTH_SHORT).show();
        }
    }

    /** A content Uri for the file through the app's FileProvider, or null when none covers it. */
    private static Uri contentUri(Activity activity, File file) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (FileProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                        return FileProvider.getUriForFile(activity, provider.authority, file);
                    }
                }
            }
        } catch (Exception e) {
            // No provider, or its paths do not include the cache folder.
        }
        return null;
    }
}
