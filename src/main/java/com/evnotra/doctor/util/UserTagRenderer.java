/*
 * Fills user stage text and colored tag chips in list rows from a shared cache, fetching missing
 * users in the background. The bind methods tag each view with its uid and either render from the
 * cache at once or queue a soft reference to the view; loadUserInfosAsync joins the list's uids,
 * requests only uncached ones, stores the answer in the cache and then walks both queues to render
 * each view whose tag now has a cached user. Because recycled views are retagged on every bind, a
 * queued view is rendered for the uid it holds when the answer arrives.
 */
package com.evnotra.doctor.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.entity.UserSimpleInfo;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.lib.bznettools.ErrorObserver;
import com.evnotra.lib.utilandview.utils.DensityUtil;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 根据列表中提供的uid,异步获取User信息并渲染相应的View
 */

public class UserTagRenderer {

    private static final UserTagRenderer instance = new UserTagRenderer();

    public static UserTagRenderer getInstance() {
        return instance;
    }

    /**
     * Keyed by uid as a string and bounded to 200 entries, with the least recently used dropped
     * first.
     */
    private LruCache<String, UserSimpleInfo> userCache = new LruCache<>(200);
    /**
     * Views waiting for data; soft references let them be collected, and cleared or untagged
     * entries are pruned on the next refresh.
     */
    private ArrayList<SoftReference<TextView>> stageViews = new ArrayList<>();
    private ArrayList<SoftReference<LinearLayout>> tagLayouts = new ArrayList<>();

    private UserTagRenderer() {
    }

    public void bindStage(TextView tvStage, int uid) {
        // Tagging first lets a later refresh read the uid this view currently shows, even after
        // recycling.
        tvStage.setTag(String.valueOf(uid));
        UserSimpleInfo info = userCache.get(String.valueOf(uid));
        if (info != null) {
            tvStage.setText(info.getStageStr());
        } else {
            stageViews.add(new SoftReference<>(tvStage));
        }
    }

    public void bindTags(Context context, LinearLayout layoutTags, int uid) {
        layoutTags.setTag(String.valueOf(uid));
        // Chips from a previous binding are removed first, so a recycled layout stays empty while
        // it waits.
        layoutTags.removeAllViews();
        UserSimpleInfo info = userCache.get(String.valueOf(uid));
        if (info != null) {
            for (UserSimpleInfo.UserTagBean tag : info.getUser_tag()) {
                layoutTags.addView(createTagView(context, tag.getName(), tag.getRgb()));
            }
        } else {
            tagLayouts.add(new SoftReference<>(layoutTags));
        }
    }

    private View createTagView(Context context, String tag, String rgb) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(10);
        // Padding is 4dp on each side and none vertically, with a 2dp corner radius; at density 3
        // that is 12px and 6px.
        int pad = DensityUtil.dpToPx(2);
        textView.setPadding(pad * 2, 0, pad * 2, 0);
        // rgb must be in a form Color.parseColor accepts, such as "#FF8800"; other forms throw.
        PaintDrawable drawable = new PaintDrawable(Color.parseColor(rgb));
        drawable.setCornerRadius(pad);
        ViewCompat.setBackground(textView, drawable);
        textView.setText(tag);
        return textView;
    }

    private void loadMissingUsers(Context context, @Nullable String uids) {
        if (!TextUtils.isEmpty(uids)) {
            requestUserInfos(context, uids);
        }
    }

    /**
     * The join runs on the computation scheduler; the jointor turns each item into a uid, and the
     * connector must be "," because requestUserInfos splits on a comma.
     */
    public <T> void loadUserInfosAsync(Context context, @NonNull CharSequence connector, @NonNull Iterable<T> src, @NonNull Tools.Jointor<T> jointor) {
        Completable.fromAction(() -> {
            String uids = Tools.join(connector, src, jointor);
            loadMissingUsers(context, uids);
        })
                .subscribeOn(Schedulers.computation())
                .subscribe();
    }

    private void requestUserInfos(Context context, String uids) {
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            // Each uid is checked against the cache again, so users already cached are left out of
            // the request.
            String[] arrUid = uids.split(",");
            ArrayList<String> listUid = new ArrayList<>();
            for (String uid : arrUid) {
                UserSimpleInfo info = userCache.get(uid);
                if (info == null) listUid.add(uid);
            }
            e.onNext(TextUtils.join(",", listUid));
        }).subscribeOn(Schedulers.computation())
                .flatMap((Function) ((Function<String, ObservableSource>) uids1 ->
                        DoctorApi.fetchPostAuthors(DoctorApplication.getInstance(), uids1)
                ))
                .subscribe(new ErrorObserver<Map<Integer, UserSimpleInfo>>() {
                    @Override
                    public void onNext(Map<Integer, UserSimpleInfo> map) {
                        onUsersLoaded(map);
                    }

                    public void onUsersLoaded(Map<Integer, UserSimpleInfo> postUserInfoMap) {
                        for (UserSimpleInfo info : postUserInfoMap.values()) {
                            // Keys are built with String.valueOf so they match the string tags set
                            // by the bind methods.
                            userCache.put(String.valueOf(info.getUid()), info);
                        }
                        refreshStageViews();
                        refreshTagLayouts(context);
                    }
                });
    }

    private void refreshStageViews() {
        Iterator<SoftReference<TextView>> iterator = stageViews.iterator();
        while (iterator.hasNext()) {
            SoftReference<TextView> ref = iterator.next();
            TextView tvStage = ref.get();
            // Views that were collected or lost their tag are dropped; a view whose user is still
            // missing stays queued for a later load.
            if (tvStage == null || tvStage.getTag() == null) {
                iterator.remove();
                continue;
            }
            String uid = tvStage.getTag().toString();
            UserSimpleInfo info = userCache.get(String.valueOf(uid));
            if (info != null) {
                tvStage.setText(info.getStageStr());
                iterator.remove();
            }
        }
    }

    private void refreshTagLayouts(Context context) {
        Iterator<SoftReference<LinearLayout>> iterator = tagLayouts.iterator();
        while (iterator.hasNext()) {
            SoftReference<LinearLayout> ref = iterator.next();
            LinearLayout layout = ref.get();
            if (layout == null || layout.getTag() == null) {
                iterator.remove();
                continue;
            }
            String uid = layout.getTag().toString();
            UserSimpleInfo info = userCache.get(String.valueOf(uid));
            if (info != null) {
                // Clearing first keeps a stale or repeated queue entry from adding the tags twice.
                layout.removeAllViews();
                for (UserSimpleInfo.UserTagBean tag : info.getUser_tag()) {
                    layout.addView(createTagView(context, tag.getName(), tag.getRgb()));
                }
                iterator.remove();
            }
        }
    }

}
