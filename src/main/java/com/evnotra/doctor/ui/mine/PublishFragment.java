/*
 * Shows a paged list of the current user's own threads. Pull-to-refresh and load-more both call
 * loadData, which resets to page 1 on refresh and advances the page counter only after a non-empty
 * page arrives. An empty page marks the list as complete, and an error just ends the spinner so
 * the same page is retried next time. Setup ends with a refresh that starts the first load.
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
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.UserTagRenderer;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PublishFragment extends SimpleBaseFragment {

    @BindView(R.id.lrv1)
    LRecyclerView lrv1;
    @BindView(R.id.ll_empty)
    View emptyView;

    private TopicFeedAdapter adapter;
    /**
     * Next page to request, counting from 1.
     */
    private int page = 1;
    /**
     * Page size sent with each request; hide is passed unchanged as another request parameter.
     */
    private static final int limit = 10;
    private static final int hide = 1;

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

        // The adapter is wrapped in LRecyclerViewAdapter, which the list view requires.
        adapter = new TopicFeedAdapter(getContext(), PostDetailFragment.DETAIL_MORE_PUBLISH);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv1.setAdapter(lRecyclerViewAdapter);
        lrv1.setLoadMoreEnabled(true);
        lrv1.setPullRefreshEnabled(true);
        lrv1.setOnLoadMoreListener(() -> loadData(false));
        lrv1.setOnRefreshListener(() -> loadData(true));

        // The shared empty layout gets this list's own message before it is attached.
        final TextView tvMsg = emptyView.findViewById(R.id.tv_msg);
        tvMsg.setText("你还没有发表过帖子哦");
        lrv1.setEmptyView(emptyView);

        // Starts the first load; the refresh listener calls loadData(true).
        lrv1.refresh();
    }

    /**
     * @param refresh 下拉刷新
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            // A refresh restarts from page 1 and turns load-more back on after an earlier empty
            // page disabled it.
            page = 1;
            lrv1.setNoMore(false);
        }

        DoctorApi.fetchMyThreads(getContext(), AppPrefs.getUid(), page, limit, hide)
                .subscribe(new ErrorHandlingObserver<List<HomeFeedBean>>() {

                    @Override
                    public void onNext(List<HomeFeedBean> result) {
                        onPageLoaded(result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // On error the page counter is left as is, so the next load asks for the
                        // same page again.
                        lrv1.refreshComplete(0);
                    }

                    public void onPageLoaded(List<HomeFeedBean> result) {
                        super.onNext(result);
                        if (result != null && result.size() > 0) {
                            // The author ids of the new items go to UserTagRenderer, with "," as
                            // the separator, for asynchronous loading.
                            UserTagRenderer.getInstance().loadUserInfosAsync(getContext(), ",", result, bean -> String.valueOf(bean.getAuthorid()));
                            adapter.addData(result, refresh);
                            lrv1.refreshComplete(result.size());
                            // The page number advances only after a non-empty page; for example,
                            // after page 1 with 10 items the next request asks for page 2.
                            page++;
                        } else {
                            if (refresh) {
                                // An empty first page still reaches the adapter, as an empty list
                                // with the refresh flag.
                                adapter.addData(new ArrayList<>(), true);
                            }
                            lrv1.refreshComplete(0);
                            // Load-more stays off until the next pull-to-refresh re-enables it.
                            lrv1.setNoMore(true);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                });
    }

    public boolean isShowGuideView() {
        // True while the adapter holds no items.
        return adapter.getItemCount() == 0;
    }

}
