/*
 * Shows a paged list of replies from DoctorApi.fetchReplies, ten per page, in a pull-to-refresh,
 * load-more list backed by a wrapped ReplyAdapter. A refresh resets the page to 1 and replaces the
 * adapter data, while load-more appends to it. The shared page counter advances only after a
 * non-empty page arrives, so a failed or empty response retries the same page next time. An empty
 * response ends paging with setNoMore, and a refresh turns paging back on.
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
import com.evnotra.doctor.entity.ReplyBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReplyFragment extends SimpleBaseFragment {

    /**
     * Fixed user id and page size sent with every request.
     */
    private static final int uid = 0;
    private static final int limit = 10;

    @BindView(R.id.lrv1)
    LRecyclerView recyclerView;
    @BindView(R.id.ll_empty)
    View emptyView;

    private ReplyAdapter replyAdapter;
    /**
     * 1-based number of the next page to request; reset on refresh and incremented after each
     * non-empty result.
     */
    private int page = 1;

    public ReplyFragment() {
    }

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
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        replyAdapter = new ReplyAdapter(getContext(), 1);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(replyAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setOnRefreshListener(() -> loadData(true));
        recyclerView.setOnLoadMoreListener(() -> loadData(false));
        TextView tvMsg = emptyView.findViewById(R.id.tv_msg);
        tvMsg.setText("你还没有回复过帖子哦");
        // The list swaps to this view whenever the wrapped adapter has no rows.
        recyclerView.setEmptyView(emptyView);
        // Fires the refresh listener, so the first page loads as soon as the list is set up.
        recyclerView.refresh();
    }

    private void loadData(boolean clear) {
        if (clear) {
            page = 1;
            // Clears the end-of-list state left by an earlier empty page, so load-more works again
            // after a refresh.
            recyclerView.setNoMore(false);
        }
        DoctorApi.fetchReplies(getContext(), uid, page, limit)
                .subscribe(new ErrorHandlingObserver<List<ReplyBean>>() {
                    @Override
                    public void onNext(List<ReplyBean> replyItems) {
                        handleReplies(replyItems);
                    }

                    @Override
                    public void onError(int error, String msg) {
                        super.onError(error, msg);
                        // Ends the spinner with zero new items so the list can be pulled or
                        // scrolled to load again.
                        recyclerView.refreshComplete(0);
                    }

                    private void handleReplies(List<ReplyBean> replyItems) {
                        super.onNext(replyItems);
                        if (replyItems == null || replyItems.size() == 0) {
                            if (clear) {
                                // On a refresh, an empty result still replaces the data with an
                                // empty list, so old rows vanish and the empty view can show.
                                replyAdapter.addData(new ArrayList<ReplyBean>(), true);
                            }
                            recyclerView.refreshComplete(0);
                            recyclerView.setNoMore(true);
                            return;
                        }
                        // The clear flag picks replace or append. For example, a load-more
                        // returning 10 items while page is 2 appends them as rows 11 to 20, and
                        // page becomes 3.
                        replyAdapter.addData(replyItems, clear);
                        recyclerView.refreshComplete(replyItems.size());
                        page++;
                    }
                });
    }
}
