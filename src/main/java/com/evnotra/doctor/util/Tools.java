/*
 * Gathers static helpers for the app's screens: list and string lookups, color and forum link
 * parsing, view capture, dialogs and divider setup. Others start outside work, such as opening a
 * link, saving a picture, copying text before opening another app and setting a launcher badge
 * count. logout ties several parts together: it drops the push alias, logs out of chat, empties
 * the default FileCache and clears the stored prefs. Each method stands alone and no shared state
 * lives in this class.
 */
package com.evnotra.doctor.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;

import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.push.PushManager;
import com.evnotra.doctor.util.DividerDecoration;
import com.evnotra.lib.utilandview.utils.BitmapUtil;
import com.evnotra.lib.utilandview.utils.ConvertUtil;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;

import io.reactivex.Completable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class Tools {
    /**
     * 查找字符串在列表中的位置，忽略大小写
     */
    public static int indexOfIgnoreCase(@NonNull List<String> list, @Nullable String s) {
        // A null needle returns -1 at once; otherwise the first index whose entry equals it
        // ignoring case wins, and null entries never match.
        if (s != null) {
            for (int i = 0, listSize = list.size(); i < listSize; i++) {
                String str = list.get(i);
                if (s.equalsIgnoreCase(str)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 服务器当前所在环境
     */
    @NonNull
    public static String getServerEnvName() {
        // Values other than 1, 2 and 3 fall through and return the empty string, which keeps the
        // @NonNull promise.
        String name = "";
        switch (ApiConfig.environment) {
            case 2:
                name = "online";
                break;
            case 1:
                name = "office";
                break;
            case 3:
                name = "product";
                break;
        }
        return name;
    }

    /**
     * 截取一个view的视图
     *
     * @param v 需要截取的View
     */
    public static Bitmap captureView(View v) {
        int w = DensityUtil.getViewWidth(v);
        int h = DensityUtil.getViewHeight(v);

        // Laying the view out at its own size before drawing lets a view that was never attached
        // still render at w by h; a zero width or height makes createBitmap throw.
        v.requestLayout();
        v.invalidate(0, 0, w, h);
        v.layout(0, 0, w, h);

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        v.draw(c);

        return bmp;
    }

    public static RecyclerView.ItemDecoration createDivider(Context context, int paintColor, int size, int orientation) {
        // A divider after every row (support DividerItemDecoration), not only above the first.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, orientation);
        PaintDrawable drawable = new PaintDrawable(paintColor);
        // Both intrinsic sizes are set so the same drawable gives the divider thickness for either
        // orientation.
        drawable.setIntrinsicHeight(size);
        drawable.setIntrinsicWidth(size);
        itemDecoration.setDrawable(drawable);
        return itemDecoration;
    }

    public static void logout(Context context) {
        // The alias is built from the stored uid, so this call must run before the prefs are
        // cleared on the last line.
        PushManager.getInstance().deleteAlias(ApiConfig.envPrefix + AppPrefs.getUid());
        LCChatKit.getInstance().logout(context);
        // Only the default "ACache" cache is emptied; other named caches keep their files.
        FileCache.obtain(context).clear();
        AppPrefs.clearConfigPrefs();
    }

    public static void openUrl(Context context, String url, @Nullable Runnable runnable) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // The new-task flag lets a non-Activity context start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("test", "没找到能处理链接的activity, url: " + url);
            // The fallback runs only when no activity handles the URI.
            if (runnable != null) runnable.run();
            e.printStackTrace();
        }
    }

    /**
     * 添加文字过滤器
     */
    public static void addInputFilters(@NonNull TextView textView, @NonNull InputFilter... inputFilters) {
        List<InputFilter> filters = new ArrayList<>();
        // Existing filters stay first and the new ones are appended, because setFilters replaces
        // the whole array.
        Collections.addAll(filters, textView.getFilters());
        Collections.addAll(filters, inputFilters);
        textView.setFilters(filters.toArray(new InputFilter[0]));
    }

    /**
     * 将list以keysSplitter分割成字符串
     */
    public static <T> String join(CharSequence keysSplitter, Iterable<T> list, Jointor<T> jointor) {
        StringBuilder sb = new StringBuilder();
        Iterator<T> iterator = list.iterator();
        // An empty iterable gives ""; ["a", "b"] joined with ", " gives "a, b".
        if (iterator.hasNext()) {
            sb.append(jointor.getJoinStr(iterator.next()));
            while (iterator.hasNext()) {
                sb.append(keysSplitter).append(jointor.getJoinStr(iterator.next()));
            }
        }
        return sb.toString();
    }

    /**
     * 保存图片到公共相册目录
     *
     * @return 保存后文件路径, 保存失败返回空字符串
     */
    public static String saveBitmapToPictures(Context context, Bitmap bitmap, String fileName) {
        File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!picturesFolder.exists()) picturesFolder.mkdirs();
        File file = new File(picturesFolder, fileName);
        boolean ok = BitmapUtil.saveBitmap(bitmap, file);
        // The media scan request is sent even when saving failed; the return value alone tells the
        // caller the outcome.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return ok ? file.getAbsolutePath() : "";
    }

    /**
     * 16进制颜色取色，不标准时返回0xFFFF0000
     */
    @ColorInt
    public static int parseHexColor(String hexColor) {
        if (!hexColor.startsWith("#")) hexColor = "#" + hexColor;
        // Only six hex digits pass, so "FF0000" becomes "#FF0000" and parses, while an eight-digit
        // alpha form falls through to the red default.
        if (Pattern.matches("^#([0-9a-fA-F]{6})$", hexColor)) {
            return Color.parseColor(hexColor);
        }
        // 默认返回0xFFFF0000
        return 0xFFFF0000;
    }

    /**
     * 设置三星手机角标数目
     */
    public static void updateBadgeCount(Context context, int count) {
        // The provider update runs on the io scheduler and any failure, such as a missing
        // provider, is swallowed, so callers get no result.
        Completable.fromAction(() -> {
            try {
                Uri uri = Uri.parse("content://com.sec.badge/apps");
                ContentResolver contentResolver = context.getContentResolver();
                // The selection limits the update to this app's own package row.
                String launcherClassName = "package in ('" + context.getPackageName() + "')";
                ContentValues contentValues = new ContentValues();
                contentValues.put("badgeCount", count);
                contentResolver.update(uri, contentValues, launcherClassName, null);
            } catch (Exception ex) {
                // 忽略
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * 拷贝文字并打开微信
     */
    public static void copyTextAndOpenWeChat(@NonNull Context context, @NonNull String weChatId) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service nothing is copied, shown or opened.
        if (clipboard != null) {
            ClipData clipData = ClipData.newPlainText(weChatId, weChatId);
            clipboard.setPrimaryClip(clipData);
            ToastUtil.showToast("已复制官方微信号，即将进入微信");
            // 显示Toast 2秒然后打开微信
            new Handler(Looper.getMainLooper()).postDelayed(() -> Tools.openUrl(context, "weixin://", () -> {
                ToastUtil.showToast("没有安装微信");
            }), 2000);
        }
    }

    /**
     * 获取所在试管周期名称
     */
    public static String getStageName(int stage, String defStageName) {
        // Stages 0 to 4 map to fixed labels; any other value returns the caller's default
        // unchanged.
        switch (stage) {
            case 1:
                return "体检建档";
            case 2:
                return "降调促排";
            case 3:
                return "取卵移植";
            case 4:
                return "保胎";
            case 0:
                return "未进试管周期";
            default:
                return defStageName;
        }
    }

    public static <T> T getOrNull(List<T> list, int index) {
        // Out-of-range or negative indexes and a null list all give null instead of throwing.
        return index >= 0 && list != null && index < list.size() ? list.get(index) : null;
    }

    public static <T> boolean hasItems(List<T> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * 论坛链接解析出tid与pid
     */
    @NonNull
    public static int[] parseThreadAndPostIds(@Nullable String url) {
        // The result is {tid, pid}, each left 0 when the URL is not one of the own sites, lacks a
        // forum path or fails to parse.
        int[] ids = new int[]{0, 0};
        if (!TextUtils.isEmpty(url) && isOwnSiteUrl(url)) {
            if (url.contains("ivf/bbs") || url.contains("thread")) {
                String[] split = url.trim().toLowerCase().split("/");
                if (split.length > 0) {
                    String lastPart = split[split.length - 1];
                    String tidStr = lastPart;
                    // A fragment cuts the id at '#'; otherwise "thread-1263773-1-1.html" splits on
                    // '-' and takes "1263773".
                    if (tidStr.contains("#")) tidStr = tidStr.substring(0, tidStr.indexOf("#"));
                    // 形如 thread-1263773-1-1.html
                    else if (tidStr.contains("thread")) {
                        String[] split2 = tidStr.split("-");
                        tidStr = split2.length >= 2 ? split2[1] : "";
                    }
                    ids[0] = ConvertUtil.toInt(tidStr, 0);
                    // pid parse
                    if (lastPart.contains("?")) {
                        // Only a "pid=value" pair in the last path segment's query sets the second
                        // id; pairs with more than one '=' are skipped.
                        String[] params = lastPart.split("\\?", -1)[1].split("&");
                        for (String param : params) {
                            if (param.contains("=")) {
                                String[] keyValue = param.split("=");
                                if (keyValue.length == 2) {
                                    if (keyValue[0].equals("pid")) {
                                        ids[1] = ConvertUtil.toInt(keyValue[1], 0);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return ids;
    }

    public static boolean isOwnSiteUrl(@Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            // The host is the first segment after stripping the scheme and lower-casing, and a
            // contains match also accepts subdomains.
            String[] arr = url.trim().toLowerCase().replace("https://", "").replace("http://", "").split("/");
            if (arr.length > 0) {
                String urlBase = arr[0];
                return urlBase.contains("dev-site.example") || urlBase.contains("forum-site.example") || urlBase.contains("main-site.example");
            }
        }
        return false;
    }

    public interface Jointor<T> {
        @NonNull
        String getJoinStr(@NonNull T t);
    }

    public static void showDialog(FragmentActivity fragmentActivity, DialogFragment dialogFragment, String tag) {
        showDialogReplacing(fragmentActivity.getSupportFragmentManager(), dialogFragment, tag);
    }

    /**
     * Removing a fragment with the same tag before showing keeps only one dialog of that tag on
     * screen.
     */
    public static void showDialogReplacing(FragmentManager fragmentManager, DialogFragment dialogFragment, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.commit();
        dialogFragment.show(fragmentManager, tag);
    }
}
