// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureSelector (not served by Maven Central):
// picking goes through the system's picker or camera (see PictureSelectionModel); obtainMultipleResult
// turns the result into LocalMedia, each a local copy in PictureFileUtils' folder, at most the
// maxSelectNum asked for.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PictureSelector {

    private static Context appContext;
    // The pick under way: the system's result intent cannot carry these.
    private static boolean pickCamera;
    private static String pickCameraPath;
    private static int pickMax = 9;
    /** Copies made for this pick, so reading the same result twice copies nothing again. */
    private static final Map<String, String> copies = new HashMap<>();

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    Activity getActivity() {
        return activity;
    }

    static synchronized void startPick(boolean camera, String cameraPath, int max) {
        pickCamera = camera;
        pickCameraPath = cameraPath;
        pickMax = max;
        copies.clear();
    }

    /** The images of a pick's result, or an empty list (cancelled, or nothing readable). */
    public static synchronized List<LocalMedia> obtainMultipleResult(Intent data) {
        // Unlike PictureSelector, which reads back the LocalMedia list its own picker activity put
        // into the result intent, this stub builds the list from the system picker's URIs or the
        // camera's output. It also depends on static state: before any create call it returns an
        // empty list whatever the intent holds, and which branch runs and the limit come from the
        // last startPick.
        List<LocalMedia> result = new ArrayList<>();
        if (appContext == null) {
            return result;
        }
        if (pickCamera) {
            if (pickCameraPath != null && new File(pickCameraPath).length() > 0) {
                result.add(new LocalMedia(pickCameraPath));
            } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                String path = copies.get("camera");
                if (path == null) {
                    path = saveBitmap((Bitmap) data.getExtras().get("data"));
                    copies.put("camera", path);
                }
                if (path != null) {
                    result.add(new LocalMedia(path));
                }
            }
            return result;
        }
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (result.size() >= pickMax) {
                break;
            }
            String path = copies.get(uri.toString());
            if (path == null) {
                path = "file".equals(uri.getScheme()) ? uri.getPath() : copy(uri, result.size());
                copies.put(uri.toString(), path);
            }
            if (path != null) {
                result.add(new LocalMedia(path));
            }
        }
        return result;
    }

    private static String copy(Uri uri, int index) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(appContext.getContentResolver().getType(uri));
        File file = new File(PictureFileUtils.getCacheDir(appContext),
                "IMG_" + System.currentTimeMillis() + "_" + index + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                file.delete();
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    private static String saveBitmap(Bitmap bitmap) {
        File file = new File(PictureFileUtils.getCacheDir(appContext), "CAMERA_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
