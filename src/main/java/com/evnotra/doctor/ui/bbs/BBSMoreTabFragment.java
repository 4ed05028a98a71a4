/*
 * Shows the "更多" tab as a list of tag groups, each row holding the group name and a chip-wrapped
 * set of tag cells; tapping a cell opens BBSMorePostActivity for that tag. The groups are fetched
 * when no saved copy exists and are written into the instance state, so a recreated fragment
 * restores them from the bundle without a request. MoreTabGroupAdapter builds a fresh
 * MoreTabItemAdapter for each row it binds.
 */
package com.evnotra.doctor.ui.bbs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.BBSMoreTabTag;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class BBSMoreTabFragment extends SimpleBaseFragment {

    @BindView(R.id.rv_1) RecyclerView rv1;
    private MoreTabGroupAdapter adapter;

    public static BBSMoreTabFragment newInstance() {
        Bundle args = new Bundle();
        BBSMoreTabFragment fragment = new BBSMoreTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.f_bbs_more_tab;
    }

    @Override
    protected String getUmengStaticsName() {
        return "更多";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv1.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MoreTabGroupAdapter(view.getContext());
        rv1.setAdapter(adapter);
        // Restores groups saved under KEY_CACHE_TAG; when none were saved, data stays empty and
        // loadMoreTabs fetches them.
        ArrayList<BBSMoreTabTag> data = new ArrayList<>();
        if (null != savedInstanceState) {
            ArrayList<BBSMoreTabTag> cacheTag = savedInstanceState.getParcelableArrayList(KEY_CACHE_TAG);
            if (null != cacheTag) {
                data.addAll(cacheTag);
            }
        }
        loadMoreTabs(data);
    }

    private void loadMoreTabs(ArrayList<BBSMoreTabTag> data) {
        // A non-empty restored list is replayed with Observable.just, while an empty one triggers
        // fetchBBSMoreTabs.
        Observable<List<BBSMoreTabTag>> oo = data.isEmpty() ? DoctorApi.fetchBBSMoreTabs(getContext()) : Observable.just(data);
        ErrorHandlingObserver<List<BBSMoreTabTag>> observer = new ErrorHandlingObserver<List<BBSMoreTabTag>>() {
            @Override
            public void onNext(List<BBSMoreTabTag> tabs) {
                // true replaces whatever the adapter already holds.
                adapter.addData(tabs, true);
            }
        };
        oo.subscribe(observer);
    }

    //--------------------------------MoreTabGroupAdapter--------------------------------
    //--------------------------------MoreTabGroupAdapter--------------------------------
    //--------------------------------MoreTabGroupAdapter--------------------------------

    class MoreTabGroupAdapter extends BaseRecyclerAdapter<BBSMoreTabTag> {

        MoreTabGroupAdapter(Context context) {
            super(context, null);
        }

        @Override
        protected void bindViewHolder(BaseViewHolder2 holder, int position) {
            BBSMoreTabTag item = data.get(position);
            ((TextView) holder.getView(R.id.tv_name)).setText(item.getName());
            RecyclerView rlTags = (RecyclerView) holder.getView(R.id.rl_tags1);
            // A new ChipsLayoutManager and item adapter are built on every bind, so a recycled row
            // never keeps the previous group's tags; inner scrolling is off so only the outer list
            // scrolls.
            ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(context)
                    .setScrollingEnabled(false)
                    .build();
            rlTags.setLayoutManager(chipsLayoutManager);
            rlTags.setAdapter(new MoreTabItemAdapter(context, item.getList()));
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.l_bbs_more_tab_tag;
        }
    }

    //--------------------------------MoreTabItemAdapter--------------------------------
    //--------------------------------MoreTabItemAdapter--------------------------------
    //--------------------------------MoreTabItemAdapter--------------------------------

    class MoreTabItemAdapter extends BaseRecyclerAdapter<BBSMoreTabTag.ListBean> {

        MoreTabItemAdapter(Context context, @Nullable List<BBSMoreTabTag.ListBean> data) {
            super(context, data);
        }

        @Override
        protected void bindViewHolder(BaseViewHolder2 holder, int position) {
            BBSMoreTabTag.ListBean item = data.get(position);
            ((TextView) holder.getView(R.id.tv_1)).setText(item.getTag_name());
            // Each cell hands its ListBean to BBSMorePostActivity, which reads it back as a
            // Parcelable extra.
            holder.getView(R.id.tv_1).setOnClickListener(v -> {
                BBSMorePostActivity.launch(v.getContext(), item);
            });
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.l_bbs_more_tab_tag_cell;
        }
    }

    private static final String KEY_CACHE_TAG = "cache_tag";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty list is saved, so an empty result still triggers a fetch after
        // recreation.
        if (!adapter.getData().isEmpty()) {
            outState.putParcelableArrayList(KEY_CACHE_TAG, adapter.getData());
        }
    }

}
