/*
 * Shows a paged list of users who liked the thread given by tid. Pull-to-refresh reloads from page
 * 1 and load-more fetches the next page. Each response is added to FavoriteListAdapter, and
 * showStateView makes exactly one of three views visible: the list, the no-network view or the
 * empty view. Tapping the no-network view triggers a refresh again.
 */
package com.evnotra.doctor.ui.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.FavoriteBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.util.Tools;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

public class FavoriteListActivity extends SimpleToolBarActivity {

    @BindView(R.id.lrv_favorite_list) LRecyclerView lrvFavoriteList;
    @BindView(R.id.ll_no_network) View llNoNetwork;
    @BindView(R.id.ll_no_praise) View llNoPraise;
    private FavoriteListAdapter adapter;
    private int tid;
    /**
     * Next page to request: reset to 1 by a refresh and increased after each successful response.
     */
    private int page = 1;
    private int pageSize = 20;

    public static void start(Context context, int tid) {
        Intent intent = new Intent(context, FavoriteListActivity.class);
        intent.putExtra("tid", tid);
        // A context that is not an activity needs NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.activity_favorite_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitle();
        // tid defaults to 0 when the extra is absent.
        tid = getIntent().getIntExtra("tid", 0);
        setupRecyclerView();
    }

    private void setupTitle() {
        toolbar.setTitle("喜欢列表");
    }

    private void setupRecyclerView() {
        lrvFavoriteList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        lrvFavoriteList.addItemDecoration(Tools.createDivider(
                getContext(), ContextCompat.getColor(getContext(), R.color.line_divider), 1, 1));
        adapter = new FavoriteListAdapter(getContext());
        LRecyclerViewAdapter adapter2 = new LRecyclerViewAdapter(adapter);
        lrvFavoriteList.setAdapter(adapter2);
        //设置下拉刷新是否可用
        lrvFavoriteList.setPullRefreshEnabled(true);
        lrvFavoriteList.setOnRefreshListener(() -> loadData(true));
        lrvFavoriteList.setLoadMoreEnabled(true);
        lrvFavoriteList.setOnLoadMoreListener(() -> loadData(false));
        // Starts the first load through the refresh listener, which calls loadData(true).
        lrvFavoriteList.refresh();
    }

    @OnClick(R.id.ll_no_network)
    protected void doClickReflash() {
        lrvFavoriteList.refresh();
    }

    private void loadData(boolean refresh) {
        // Resetting noMore lets load-more work again after an earlier empty page had turned it
        // off.
        if (refresh) {
            page = 1;
            lrvFavoriteList.setNoMore(false);
        }
        // The refresh flag is captured by the observer below and passed to the adapter with the
        // results.
        DoctorApi.fetchFavorites(this, tid, page, pageSize)
                .subscribe(new ErrorHandlingObserver() {

                    @Override
                    public void onNext(Object object) {
                        handleFavorites((List<FavoriteBean>) object);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        // Any failure, including one during load-more, replaces the visible list
                        // with the no-network view.
                        showStateView(llNoNetwork);
                        lrvFavoriteList.refreshComplete(0);
                    }

                    public void handleFavorites(List<FavoriteBean> result) {
                        super.onNext(result);
                        adapter.addData(result, refresh);
                        lrvFavoriteList.refreshComplete(result.size());
                        // Only an empty page stops paging. Example: if page 1 returns 20 items and
                        // page 2 returns 7, page 3 is still requested, and an empty page 3 then
                        // sets noMore.
                        if (result.isEmpty()) {
                            lrvFavoriteList.setNoMore(true);
                        }
                        // The page counter also increases on an empty page, which has no effect
                        // because load-more is disabled until the next refresh resets it to 1.
                        page++;
                        // The item count covers every page loaded so far, so the empty view
                        // appears only when nothing has loaded at all.
                        if (adapter.getItemCount() > 0) {
                            showStateView(lrvFavoriteList);
                        } else {
                            showStateView(llNoPraise);
                        }
                    }
                });
    }

    /**
     * All three views are hidden before the chosen one is shown, so no two states are visible
     * together.
     */
    private void showStateView(View view) {
        lrvFavoriteList.setVisibility(View.GONE);
        llNoNetwork.setVisibility(View.GONE);
        llNoPraise.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }
}
