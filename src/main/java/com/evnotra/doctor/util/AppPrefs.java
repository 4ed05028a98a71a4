/*
 * Stores and reads the doctor app's local data in two Android SharedPreferences files through a
 * lazily created singleton. The "config.ini" file holds account data such as user info, uid,
 * tokens, read posts, search history, closed ads and forum tabs, while "machine.ini" holds
 * device-level data such as config, environment, errors and per-user JSON caches. All writes go
 * through small helpers that edit and apply one key. Lists are kept as comma-joined strings and
 * objects as JSON. Several saves run on an RxJava io thread, so a read right after such a save may
 * still see the old value.
 */
package com.evnotra.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.entity.AllPostTagBean;
import com.evnotra.doctor.entity.BBSTabBean;
import com.evnotra.doctor.entity.Config;
import com.evnotra.doctor.entity.LoginImInfo;
import com.evnotra.doctor.entity.PostImgLimit;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.lib.utilandview.utils.JsonUtil;
import com.evnotra.lib.utilandview.utils.NumberUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 本地SharedPreferences缓存数据
 */
public class AppPrefs {

    /**
     * Created on the first call to getInstance and reused afterwards; every static accessor
     * reaches the two preference files through it.
     */
    private static AppPrefs instance;
    //config.ini：用户账号等数据
    private SharedPreferences configPrefs;
    //machine.ini：设备相关数据
    private SharedPreferences machinePrefs;

    /**
     * Builds the instance from the application singleton rather than a caller's context, so the
     * preference files are always opened from the application context.
     */
    private static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs(DoctorApplication.getInstance());
        }
        return instance;
    }

    private AppPrefs(Context context) {
        configPrefs = context.getSharedPreferences("config.ini", Context.MODE_MULTI_PROCESS);
        machinePrefs = context.getSharedPreferences("machine.ini", Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences getConfigPrefs() {
        return getInstance().configPrefs;
    }

    private static SharedPreferences getMachinePrefs() {
        return getInstance().machinePrefs;
    }

    /**
     * 保存用户登录信息
     */
    public static void saveUserInfo(final UserInfo userInfo) {
        // The JSON encoding and write run on an io thread after this method returns; a getUserInfo
        // call made straight after may still read the previous value.
        Completable.fromAction(() -> {
            String userinfo = new Gson().toJson(userInfo);
            putString(getConfigPrefs(), "userInfo", userinfo);
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    @Nullable
    public static UserInfo getUserInfo() {
        // An empty stored string makes Gson return null, which is why the result is marked
        // nullable.
        String userinfo = getConfigPrefs().getString("userInfo", "");
        return new Gson().fromJson(userinfo, UserInfo.class);
    }

    /**
     * 获取当前定位信息
     *
     * @return 以#分隔的定位信息
     */
    public static String[] getLocationInfo() {
        // Expects two values joined by '#'; without a '#' it returns two empty strings instead of
        // a one-element array.
        String location = getMachinePrefs().getString("LocationInfo", "");
        if (location.contains("#")) {
            return location.split("#");
        } else {
            return new String[]{"", ""};
        }
    }

    /**
     * 保存当前用户uid
     */
    public static void saveUid(int uid) {
        putInt(getConfigPrefs(), "uid", uid);
    }

    public static int getUid() {
        // Returns 0 when no uid has been saved; the per-user keys built from getUid then use the
        // prefix "0".
        return getConfigPrefs().getInt("uid", 0);
    }

    public static void saveAccessToken(String token) {
        putString(getConfigPrefs(), "AccessToken", token);
    }

    public static String getAccessToken() {
        return getConfigPrefs().getString("AccessToken", "");
    }

    /**
     * 医生是否已认证
     */
    public static boolean isDoctorAuth() {
        return getConfigPrefs().getBoolean("DoctorAuth", false);
    }

    public static void saveDoctorAuth(boolean doctorAuth) {
        putBoolean(getConfigPrefs(), "DoctorAuth", doctorAuth);
    }

    public static void saveForceName(String forcename) {
        putString(getConfigPrefs(), "forcename", forcename);
    }

    @NonNull
    public static String getForceName() {
        return getConfigPrefs().getString("forcename", "");
    }

    public static void saveCallBack(String callBack) {
        putString(getConfigPrefs(), "callBack", callBack);
    }

    public static String getCallBack() {
        return getConfigPrefs().getString("callBack", "");
    }

    public static void saveAuthKey(String authKey) {
        putString(getConfigPrefs(), "authkey", authKey);
    }

    public static String getAuthKey() {
        return getConfigPrefs().getString("authkey", "");
    }

    /**
     * 添加已读帖子
     */
    public static void addReadedPost(String tid) {
        // Read before the empty check, but only used once tid is known to be non-empty.
        String has_readed_posts = getConfigPrefs().getString("has_readed_post", "");//tid列表
        if (TextUtils.isEmpty(tid)) {
            return;
        }
        appendToPrefList(tid, has_readed_posts, "has_readed_post");
    }

    public static List<String> getReadedPosts() {
        return splitToList(getConfigPrefs(), "has_readed_post", ",");
    }

    public static boolean hasReadedPost(String tid) {

        return !TextUtils.isEmpty(tid) && containsInPrefList(tid, "has_readed_post");
    }

    /**
     * 添加到首选项列表末尾
     *
     * @param appendText 要添加的话
     * @param prevList   之前的列表
     * @param configKey  key
     */
    private static void appendToPrefList(String appendText, String prevList, String configKey) {
        // Stays empty when the element is already present, and the final check then skips the
        // write, so a duplicate leaves the stored list unchanged.
        StringBuffer editedHistoryStrs = new StringBuffer();
        if (!TextUtils.isEmpty(prevList)) {
            String[] hisHistoryStrsList = prevList.split(",");
            int hisHistoryStrsListLength = hisHistoryStrsList.length;
            boolean isSame = false;
            for (String historyStr : hisHistoryStrsList) {
                if (historyStr.equals(appendText)) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                // Once 200 or more entries exist, the first (oldest) one is dropped before
                // appending; for exactly 200 entries the result again holds 200, the 199 newest
                // old ones plus the new one.
                if (hisHistoryStrsListLength >= 200) {
                    for (int i = 1; i < hisHistoryStrsListLength; i++) {//最长存200个记录，去掉最早的记录
                        editedHistoryStrs.append(hisHistoryStrsList[i]).append(",");
                    }
                    editedHistoryStrs.append(appendText);
                } else {
                    // Under the cap the new element is appended after the whole previous string,
                    // e.g. "a,b" plus "c" gives "a,b,c".
                    editedHistoryStrs.append(prevList).append(",").append(appendText);
                }
            }
        } else {
            editedHistoryStrs = new StringBuffer(appendText);
        }
        if (!TextUtils.isEmpty(editedHistoryStrs.toString())) {
            AppPrefs.putString(getConfigPrefs(), configKey, editedHistoryStrs.toString());
        }
    }

    /**
     * 是否在首选项列表中
     *
     * @return true: 在列表中, false:不在列表中
     */
    private static boolean containsInPrefList(String element, String configKey) {
        String prevList = getConfigPrefs().getString(configKey, "");
        if (TextUtils.isEmpty(prevList)) {
            return false;
        }
        // Splitting on commas and comparing whole entries means "12" does not match an entry
        // "123".
        String[] prevListArray = prevList.split(",");
        boolean isInList = false;
        for (String tid : prevListArray) {
            if (tid.equals(element)) {
                isInList = true;
            }
        }
        return isInList;
    }

    /**
     * @return 获取搜索历史
     */
    @NonNull
    public static ArrayList<String> getHistoryStrs() {
        return splitToList(getConfigPrefs(), "history_strs2", ",");
    }

    /**
     * 添加历史记录
     *
     * @param historyStr 历史记录
     */
    public static void addHistoryStr(@Nullable String historyStr) {
        // Commas are replaced with spaces because the list is stored comma-joined; a comma left in
        // would split one entry into two on the next read.
        historyStr = historyStr != null ? historyStr.replace(",", " ").trim() : "";
        if (TextUtils.isEmpty(historyStr)) {
            return;
        }
        ArrayList<String> historyStrs = getHistoryStrs();
        // The match ignores case, so "Fever" replaces an earlier "fever" rather than adding a
        // second entry.
        int indexOfIgnoreCase = Tools.indexOfIgnoreCase(historyStrs, historyStr);
        if (indexOfIgnoreCase >= 0) {
            historyStrs.remove(indexOfIgnoreCase);
        }
        // The newest search goes first; with 100 entries already stored, adding one gives 101 and
        // the subList keeps the first 100, dropping the oldest.
        historyStrs.add(0, historyStr);
        int size = Math.min(100, historyStrs.size()); //这里最多存100个搜索记录
        List<String> editedlist = historyStrs.subList(0, size);
        AppPrefs.putStringList(getConfigPrefs(), "history_strs2", editedlist, ",");
    }

    /**
     * 删除一条历史搜索记录
     *
     * @param historyStr 待删除搜索记录
     */
    public static void removeHistoryStr(@Nullable String historyStr) {
        historyStr = historyStr != null ? historyStr.replace(",", " ").trim() : "";
        if (TextUtils.isEmpty(historyStr)) {
            return;
        }
        ArrayList<String> historyStrs = getHistoryStrs();
        // The input was already cleaned above, so this second replace and trim leave it unchanged.
        int indexOfIgnoreCase = Tools.indexOfIgnoreCase(historyStrs, historyStr.replace(",", " ").trim());
        if (indexOfIgnoreCase >= 0) {
            historyStrs.remove(indexOfIgnoreCase);
            // Written back only when an entry was removed; a search that is not present causes no
            // write.
            AppPrefs.putStringList(getConfigPrefs(), "history_strs2", historyStrs, ",");
        }
    }

    /**
     * 清空历史记录
     */
    public static void clearHistoryStrs() {
        removeConfigKey("history_strs2");
    }

    /**
     * 清除config.ini
     */
    public static void clearConfigPrefs() {
        // Clears every key in config.ini, including uid and access token; the machine uid and the
        // per-user caches in machine.ini are kept.
        SharedPreferences.Editor editor = getConfigPrefs().edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 清除machine.ini
     */
    public static void clearMachinePrefs() {
        SharedPreferences.Editor editor = getMachinePrefs().edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 保存config缓存信息
     */
    public static void saveConfig(Config config) {
        // The old "Config" key is removed and the value is written under "Config2", so only the
        // new key is ever filled by this method.
        removeMachineKey("Config"); //清除旧的Config的值
        putString(getMachinePrefs(), "Config2", JsonUtil.toJson(config));
    }

    public static String getConfig() {
        return getMachinePrefs().getString("Config2", "");
    }

    /**
     * 获取初始的时区，默认GMT+8
     */
    public static int getOrginTimeZone() {
        // The default 8 is used until some value has been stored under this key; nothing in this
        // class writes it.
        return getMachinePrefs().getInt("OrginTimeZone", 8);
    }

    /**
     * 保存图片限制
     */
    public static void savePostImgLimit(@NonNull final PostImgLimit postImgLimit) {
        Completable.fromAction(() -> {
            String json = JsonUtil.toJson(postImgLimit);
            putString(getConfigPrefs(), "post_image_limit2", json);
            // The new value is written under "post_image_limit2" and the old "post_image_limit"
            // key is dropped in the same background action.
            removeConfigKey("post_image_limit");
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Nullable
    public static PostImgLimit getPostImgLimit() {
        return JsonUtil.fromJson(getConfigPrefs().getString("post_image_limit2", ""), PostImgLimit.class);
    }

    /**
     * 保存当前的uid到machine.ini
     */
    public static void saveMachineUid(int uid) {
        // Uses the same "uid" key as saveUid but in machine.ini, so this value survives
        // clearConfigPrefs.
        putInt(getMachinePrefs(), "uid", uid);
    }

    /**
     * @param defValue 未设置时返回的默认值
     */
    public static int getMachineUid(int defValue) {
        // The caller picks the fallback, which lets it tell "never saved" apart from a real uid.
        return getMachinePrefs().getInt("uid", defValue);
    }

    //*******************基本方法***************************************

    private static void putBoolean(final SharedPreferences pref, final String key, final boolean value) {
        // apply() updates the in-memory map at once and writes the file in the background, so a
        // read right after this call already sees the new value.
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private static void putInt(final SharedPreferences pref, final String key, final int value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static void putString(final SharedPreferences pref, final String key, final String value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void removeConfigKey(final String key) {
        removePref(getConfigPrefs(), key);
    }

    public static void removeMachineKey(final String key) {
        removePref(getMachinePrefs(), key);
    }

    private static void removePref(final SharedPreferences pref, final String key) {
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.apply();
    }

    private static void putStringList(final SharedPreferences pref, @NonNull final String key, @NonNull final List<String> list, @NonNull final String sep) {
        // An empty list joins to an empty string, which splitToList reads back as an empty list.
        String unitedString = TextUtils.join(sep, list);
        putString(pref, key, unitedString);
    }

    @NonNull
    private static ArrayList<String> splitToList(final SharedPreferences pref, @NonNull final String key, @NonNull final String sep) {
        String unitedString = pref.getString(key, "");
        // TextUtils.split returns an empty array for an empty string, so a missing key yields an
        // empty list, not a list holding one empty entry.
        String[] split = TextUtils.split(unitedString, sep);
        // Wrapped in a new ArrayList so callers can add and remove entries; the array-backed list
        // from Arrays.asList has a fixed size.
        return new ArrayList<>(Arrays.asList(split));
    }

    public static int getEnvironment() {
        return getMachinePrefs().getInt("ENVIRONMENT", 0);
    }

    public static void saveEnvironment(int env) {
        putInt(getMachinePrefs(), "ENVIRONMENT", env);
    }

    /**
     * 保存异常的错误提示
     */
    public static void saveError(String error) {
        putString(getMachinePrefs(), "error", error);
    }

    public static String getError() {
        return getMachinePrefs().getString("error", "");
    }

    /**
     * 保存Json缓存
     */
    public static void saveJsonCache(final String filename, final JSONObject obj) {
        Completable.fromAction(() -> {
            String jobString = obj == null ? "" : obj.toString();
            // The key joins the current uid and the file name with '#', e.g. uid 12 and "home"
            // give "12#home", so each account keeps its own cache; a null object is stored as an
            // empty string.
            putString(getMachinePrefs(), getUid() + "#" + filename, jobString);
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    /**
     * 获取Json缓存
     * 以uid+"#"+filename为key保存
     */
    public static JSONObject getJsonCache(final String filename) {
        String jobString = getMachinePrefs().getString(getUid() + "#" + filename, "");
        JSONObject object = null;
        try {
            // An empty or malformed stored string makes the JSONObject constructor throw, and the
            // method then returns null.
            object = new JSONObject(jobString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取缓存的所有帖子标签
     */
    public static Observable<AllPostTagBean> getAllPostTags() {
        return Observable.create((ObservableEmitter<AllPostTagBean> emitter) -> {
                    String jsonstring = getMachinePrefs().getString("AllPostTagBean", "");
                    emitter.onNext(JsonUtil.fromJson(jsonstring, AllPostTagBean.class));
                }
        ).onErrorReturnItem(new AllPostTagBean()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public static void saveAllPostTags(final AllPostTagBean tagBean) {
        // An empty tag list is not saved, so a previously cached non-empty set is kept.
        if (tagBean.getData().isEmpty()) return;
        Completable.fromAction(() -> {
            String jsonstring = JsonUtil.toJson(tagBean);
            putString(getMachinePrefs(), "AllPostTagBean", jsonstring);
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 往已经关闭的广告添加id
     * 保存的格式为timestamp@id,timestamp2@id2,...
     */
    public static void addClosedAd(int adId) {
        ArrayList<String> ads = splitToList(getConfigPrefs(), "Closed_ADs", ",");
        // Each entry records the close time in milliseconds before '@' and the ad id after it,
        // e.g. "1700000000000@42"; closing the same ad again adds a second entry.
        ads.add(System.currentTimeMillis() + "@" + adId);
        putStringList(getConfigPrefs(), "Closed_ADs", ads, ",");
    }

    /**
     * 获取生效期内已关闭的广告id，过期的广告将从配置表中删除
     * 生效期为3天
     */
    @NonNull
    @WorkerThread
    public static List<String> getActiveClosedAds() {
        long now = System.currentTimeMillis();
        // Three days in milliseconds: 3 × 24 × 3600 × 1000 = 259200000.
        long LIFE_SPAN = 259200000L;
        ArrayList<String> res = new ArrayList<>();
        ArrayList<String> ads = splitToList(getConfigPrefs(), "Closed_ADs", ",");
        Iterator<String> adItr = ads.iterator();
        while (adItr.hasNext()) {
            String adStr = adItr.next();
            String[] tsAdStr = adStr.split("@");
            // A timestamp that does not parse becomes 0, so its elapsed time is far above the life
            // span and the entry is removed.
            long elapse = now - NumberUtil.parseLong(tsAdStr[0], 0L);
            if (elapse < LIFE_SPAN) {
                res.add(tsAdStr[1]);
            } else {
                adItr.remove();
            }
        }
        // The list is written back even when nothing expired, so this method writes to the
        // preferences on every call.
        putStringList(getConfigPrefs(), "Closed_ADs", ads, ",");
        return res;
    }

    /**
     * 保存论坛页tabs
     *
     * @param tabs 需要保存的tabs
     */
    public static void saveBBSTabs(final List<BBSTabBean> tabs) {
        Completable.fromAction(() -> {
            String jsonstring = JsonUtil.toJson(tabs);
            putString(getConfigPrefs(), "BBSTabs", jsonstring);
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @NonNull
    public static Observable<List<BBSTabBean>> getBBSTabs() {
        return Observable.create((ObservableEmitter<List<BBSTabBean>> emitter) -> {
            String jsonstring = getConfigPrefs().getString("BBSTabs", "");
            emitter.onNext(JsonUtil.fromJson(jsonstring, new TypeToken<List<BBSTabBean>>() {
            }.getType()));
            emitter.onComplete();
        }).onErrorReturnItem(Collections.emptyList()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 保存IM登录信息
     */
    public static void saveImInfo(final LoginImInfo bean) {
        Completable.fromAction(() -> {
            String jsonString = new Gson().toJson(bean);
            jsonString = jsonString == null ? "" : jsonString;
            // Keyed by uid plus "#IMINFO", so each account has its own IM login data, and
            // getImInfo reads it back with the uid current at that time.
            putString(getConfigPrefs(), getUid() + "#IMINFO", jsonString);
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    public static LoginImInfo getImInfo() {
        String jsonString = getConfigPrefs().getString(getUid() + "#IMINFO", "");
        Gson gson = new Gson();
        // Returns null when nothing is stored for the current uid, because Gson gives null for an
        // empty string.
        return gson.fromJson(jsonString, new TypeToken<LoginImInfo>() {
        }.getType());
    }

    /**
     * 标记对话页的tip已关闭
     */
    public static void setConversationCloseTip() {
        Completable.fromAction(() -> {
            // The uid is joined to the key with no separator, e.g. uid 12 gives
            // "12CONVERSATION#CLOSE_TIP", so the tip is tracked per account.
            putBoolean(getMachinePrefs(), getUid() + "CONVERSATION#CLOSE_TIP", true);
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 对话页的tip是否已关闭
     */
    public static boolean isConversationCloseTip() {
        return getMachinePrefs().getBoolean(getUid() + "CONVERSATION#CLOSE_TIP", false);
    }

    /**
     * 标记对话列表页的tip已关闭
     */
    public static void setConversationListCloseTip() {
        Completable.fromAction(() -> {
            // Kept apart from the conversation page flag, so closing one tip leaves the other
            // shown.
            putBoolean(getMachinePrefs(), getUid() + "CONVERSATION_LIST#CLOSE_TIP", true);
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 对话列表页的tip是否已关闭
     */
    public static boolean isConversationListCloseTip() {
        return getMachinePrefs().getBoolean(getUid() + "CONVERSATION_LIST#CLOSE_TIP", false);
    }
}
