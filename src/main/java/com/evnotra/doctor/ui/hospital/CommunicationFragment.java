/*
 * Shows a paged, pull-to-refresh list of posts for the user's hospital, with pinned top posts
 * placed ahead of the ordinary ones. A refresh resets paging, clears the adapter and fetches top
 * posts, then chains into the first page of ordinary posts; load-more fetches only the next
 * ordinary page. The page number, the isFirst flag and the empty-state view are shared across
 * these callbacks. Each fetch ends with refreshComplete so the list stops its loading indicator.
 * Once a page request completes, the send button and an empty-state view are shown or removed
 * based on what the adapter holds.
 */
package com.evnotra.doctor.ui.hospital;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.ui.bbs.HomeFeedAdapter;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.bbs.post.SendPostActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.DirectionOnScrollListener;
import com.evnotra.doctor.util.UserTagRenderer;
import com.evnotra.doctor.util.ViewFlipHelper;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

/**
 * 医院交流帖子列表
 */
public class CommunicationFragment extends SimpleBaseFragment {
    private static final int ORDER = 0;
    private static final int TYPE = 2;
    /**
     * Fixed arguments for fetchPostList; LIMIT is sent as the number of posts requested per page.
     */
    private static final int LIMIT = 10;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.lrv1)
    LRecyclerView lrv1;
    @BindView(R.id.btn_send_post)
    ImageButton btnSendPost;
    private HomeFeedAdapter tabAdapter;
    private int hospitalId;
    private int bindId;
    /**
     * Next page to request. It is reset to 1 on refresh and advances only after a non-empty page
     * arrives, so an empty or failed page is asked for again with the same number.
     */
    private int page = 1;
    private View emptyView;
    /**
     * Sent with every post-list request and cleared by the first response that reaches
     * handlePosts; an error leaves it set.
     */
    private boolean isFirst = true;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_communication;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hospital id selects top posts and the hospital tag id selects ordinary posts; both
        // are read once, when the view is created.
        hospitalId = AppPrefs.getUserInfo().getHospital_id();
        bindId = AppPrefs.getUserInfo().getHospital_tag_id();
        initRecyclerView();
    }

    private void initRecyclerView() {
        lrv1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        tabAdapter = new HomeFeedAdapter(getContext(), PostDetailFragment.DETAIL_HOSPITAL_COMMUNICATION);
        LRecyclerViewAdapter wrapperAdapter = new LRecyclerViewAdapter(tabAdapter);
        lrv1.setAdapter(wrapperAdapter);
        lrv1.setPullRefreshEnabled(true);
        // A pull reloads everything from page 1, while reaching the end appends the next page
        // through the load-more listener.
        lrv1.setOnRefreshListener(() -> loadData(true));
        lrv1.setLoadMoreEnabled(true);
        lrv1.setOnLoadMoreListener(() -> loadData(false));
        // Starts the first load through the refresh path, so it has to come after the refresh
        // listener is set.
        lrv1.refresh();
        lrv1.addOnScrollListener(new DirectionOnScrollListener() {
            @Override
            public void onScrollDirectionChange(int direction) {
                // Hides or shows the send button as the scroll direction changes.
                ViewFlipHelper.flipView(btnSendPost, direction);
            }
        });
    }

    private void loadData(boolean isRefresh) {
        if(isRefresh) {
            page = 1;
            // Re-enables load-more in case an earlier empty page had marked the list as exhausted.
            lrv1.setNoMore(false);
            // Clearing happens before the top posts are fetched, so they end up first in the list.
            tabAdapter.clearData();
            loadTopPostList();
        } else {
            // Load-more passes 0 because no top posts are added in this round.
            loadPostList(0);
        }
    }

    private void loadTopPostList() {
        DoctorApi.fetchTopPostList(getContext(), hospitalId)
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleTopPosts(((List<HomeFeedBean>) o));
                    }

                    public void handleTopPosts(List<HomeFeedBean> data) {
                        super.onNext(data);
                        // Top posts go in first, and the author ids are passed to load user tags.
                        // Their count is then handed on so the later refreshComplete covers both
                        // batches: 2 top posts followed by 10 posts gives refreshComplete(12).
                        if (data != null && data.size() != 0) {
                            tabAdapter.addData(data, true);
                            UserTagRenderer.getInstance().loadUserInfosAsync(getContext(), ",", data, bean -> String.valueOf(bean.getAuthorid()));
                            loadPostList(data.size());
                        } else {
                            loadPostList(0);
                        }
                    }

                    // A failed top-post request still loads the ordinary list, so one failure does
                    // not leave the page blank.
                    @Override public void onError(int errno, String msg) {
                        super.onError(errno, msg);
                        loadPostList(0);
                    }
                });
    }

    private void loadPostList(int oldSize) {
        DoctorApi.fetchPostList(getContext(), TYPE, bindId, page, LIMIT, ORDER, isFirst)
                .subscribe(new ErrorHandlingObserver() {
                    @Override public void onNext(Object o) {
                        handlePosts(((List<HomeFeedBean>) o));
                    }

                    @SuppressWarnings("unchecked")
                    public void handlePosts(List<HomeFeedBean> data) {
                        isFirst = false;
                        // An empty or null page marks the list as finished and completes with only
                        // the items added earlier in this round.
                        if (data == null || data.isEmpty()) {
                            lrv1.setNoMore(true);
                            lrv1.refreshComplete(oldSize);
                            return;
                        }
                        tabAdapter.appendData(data);
                        UserTagRenderer.getInstance().loadUserInfosAsync(getContext(), ",", data, bean -> String.valueOf(bean.getAuthorid()));
                        // The page advances after the data is appended, so the next load-more asks
                        // for the following page.
                        page++;
                        lrv1.refreshComplete(oldSize + data.size());
                    }

                    @Override public void onError(int errno, String msg) {
                        super.onError(errno, msg);
                        // Completes with the earlier count and leaves page unchanged.
                        lrv1.refreshComplete(oldSize);
                    }

                    @Override public void onComplete() {
                        super.onComplete();
                        // The send button is shown only while the adapter holds posts.
                        btnSendPost.setVisibility(tabAdapter.getData() != null && tabAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                        int itemsNum = tabAdapter.getItemCount();
                        // emptyView being non-null records that the placeholder is attached. It is
                        // removed once items exist and added at most once while the list is empty.
                        if (itemsNum > 0) {
                            if (emptyView != null) {
                                rlRoot.removeView(emptyView);
                                emptyView = null;
                            }
                        } else {
                            if (emptyView == null) {
                                emptyView = View.inflate(getContext(), R.layout.l_empty_view, null);
                                emptyView.setVisibility(View.VISIBLE);
                                TextView tvMsg = (TextView) emptyView.findViewById(R.id.tv_msg);
                                tvMsg.setText("暂无与该医院相关的内容");
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                rlRoot.addView(emptyView, params);
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.btn_send_post)
    public void doClickSendPost(View view){
        // Logs an analytics event and then opens the post composer.
        AnalyticsEvents.logHospital("交流-发表");
        SendPostActivity.launch(view.getContext());
    }
}
