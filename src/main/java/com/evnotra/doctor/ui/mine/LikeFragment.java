/*
 * Shows the signed-in user's liked posts as a paged, pull-to-refresh list fetched from
 * DoctorApi.fetchMyLikes. initRecyclerView wires both the refresh and the load-more gestures to
 * loadData, then starts the first refresh itself. loadData and its observer share the page
 * counter: a refresh resets it to 1 and each non-empty reply advances it, so it always names the
 * next page to request. Replies feed TopicFeedAdapter, replacing its items on refresh and
 * appending them on load-more.
 */
package com.evnotra.doctor.ui.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.topic.TopicFeedAdapter;
import com.evnotra.doctor.util.UserTagRenderer;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class LikeFragment extends SimpleBaseFragment {
    /**
     * Page size sent with every request.
     */
    private static final int limit = 10;
    @BindView(R.id.lrv1)
    LRecyclerView lrv1;

    @BindView(R.id.ll_empty)
    View emptyView;

    private TopicFeedAdapter adapter;
    /**
     * Next page to request; starts at 1 and grows only after a non-empty reply.
     */
    private int page = 1;

    @Override
    protected int getLayoutResource() {
        return R.layout.f_common_my_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lrv1.setLayoutManager(llm);
        adapter = new TopicFeedAdapter(getContext(), PostDetailFragment.DETAIL_MORE_Like);
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv1.setAdapter(mLRecyclerViewAdapter);
        lrv1.setLoadMoreEnabled(true);
        lrv1.setPullRefreshEnabled(true);
        // Load-more appends the next page, while a pull refresh restarts from page 1.
        lrv1.setOnLoadMoreListener(() -> loadData(false));
        lrv1.setOnRefreshListener(() -> loadData(true));
        ((TextView) emptyView.findViewById(R.id.tv_msg)).setText("你还没有喜欢过帖子哦");
        lrv1.setEmptyView(emptyView);
        // Runs after the listeners are attached so this first refresh reaches loadData(true) and
        // fills the list.
        lrv1.refresh();

    }

    private void loadData(boolean isLoadNew) {
        if (isLoadNew) {
            page = 1;
            // Clears any earlier end-of-list state so load-more works again after a refresh.
            lrv1.setNoMore(false);
        }
        DoctorApi.fetchMyLikes(getContext(), page, limit).subscribe(new ErrorHandlingObserver() {

            @Override
            public void onNext(Object o) {
                onListLoaded((List<HomeFeedBean>) o);
            }

            @Override
            public void onError(int retcode, String msg) {
                super.onError(retcode, msg);
                // Reports zero new items so the spinner stops; page is unchanged, so the next
                // attempt asks for the same page.
                lrv1.refreshComplete(0);
            }

            public void onListLoaded(List<HomeFeedBean> list) {
                super.onNext(list);
                if (list != null && list.size() > 0) {
                    // Starts fetching author details for the new items, keyed by each item's
                    // authorid and joined with commas; the list is shown without waiting for it.
                    UserTagRenderer.getInstance().loadUserInfosAsync(LikeFragment.this.getContext(), ",", list, bean -> {
                        return String.valueOf(bean.getAuthorid());
                    });
                    adapter.addData(list, isLoadNew);
                    lrv1.refreshComplete(list.size());
                    // Example: a refresh returning 10 items leaves page at 2, a load-more
                    // returning 3 moves it to 3, and an empty reply then marks the end.
                    page++;
                } else {
                    // On refresh an empty or null reply clears the old items so the empty view can
                    // show; on load-more the existing items stay.
                    if (isLoadNew) {
                        adapter.addData(new ArrayList<>(), true);
                    }
                    lrv1.setNoMore(true);
                    lrv1.refreshComplete(0);
                }

            }
        });
    }


}
