/*
 * Lists the user's balance changes as a paged, pull-to-refresh list from DoctorApi.fetchBills,
 * shown inside CommonActivity. initUI builds the list and attaches the refresh and load-more
 * listeners, then onViewCreated starts the first refresh, which reaches loadData(true). loadData
 * and its observer share the page counter: a refresh resets it to 1 and every successful reply
 * advances it. BalanceAdapter renders each BalanceBean row.
 */
package com.evnotra.doctor.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.BalanceBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.ui.base.SimpleToolBarFragment;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.Tools;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

public class MoneyBalanceListFragment extends SimpleToolBarFragment {
    @BindView(R.id.lrv1)
    LRecyclerView recyclerView;
    @BindView(R.id.ll_empty)
    View emptyView;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    private BalanceAdapter mAdapter;

    /**
     * Next page to request; requests send only the page number, with no page size.
     */
    private int page = 1;

    /**
     * Starts CommonActivity with this class under the "clas" extra; a non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK, because Android will not start an activity from it otherwise.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("clas", MoneyBalanceListFragment.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        // Must follow initUI, because the refresh listener set there is what calls loadData(true).
        recyclerView.refresh();
    }

    private void initUI(@NonNull View view) {
        toolbar.setTitle("收入明细");
        tvMsg.setText("暂无收支变动");
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new BalanceAdapter(view.getContext());
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(mAdapter);
        recyclerView.setAdapter(adapter);
        int dividerColor = ContextCompat.getColor(view.getContext(), R.color.lin_dividers_gray);
        // Separates rows with a divider built by Tools.createDivider in the gray divider colour.
        recyclerView.addItemDecoration(Tools.createDivider(getContext(), dividerColor, 1, 1));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setOnRefreshListener(() -> {
            loadData(true);
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(() -> {
            loadData(false);
        });
        // The empty view holds the message set above.
        recyclerView.setEmptyView(emptyView);

    }

    private void loadData(boolean isLoadNew) {
        if (isLoadNew) {
            page = 1;
            // Re-enables load-more after an earlier reply marked the end.
            recyclerView.setNoMore(false);
        }
        DoctorApi.fetchBills(getContext(), page).subscribe(new ErrorHandlingObserver() {
            @Override
            public void onNext(Object o) {
                onListLoaded((List<BalanceBean>) o);
            }

            public void onListLoaded(List<BalanceBean> list) {
                // The page advances on every successful reply, empty or not; for example, a
                // refresh returning 8 items moves page to 2, and a load-more returning none moves
                // it to 3 and stops further loading.
                page++;
                mAdapter.addData(list, isLoadNew);
                recyclerView.refreshComplete(list.size());
                // An empty page is taken as the end of the list.
                if (list.isEmpty()) {
                    recyclerView.setNoMore(true);
                }

            }

            @Override
            public void onError(int retcode, String msg) {
                super.onError(retcode, msg);
                // Stops the refresh or load-more spinner with zero items; page stays the same, so
                // a retry asks for the same page.
                recyclerView.refreshComplete(0);

            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.f_money_balance;
    }

    /**
     * Row adapter reading from BaseRecyclerAdapter's data list, with every row inflated from
     * l_balance_item.
     */
    private class BalanceAdapter extends BaseRecyclerAdapter<BalanceBean> {
        BalanceAdapter(Context context) {
            super(context, null);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.l_balance_item;
        }

        @Override
        protected void bindViewHolder(BaseRecyclerAdapter.BaseViewHolder2 holder, int position) {
            // Title, date and money text come from the bean's display getters; a positive amount
            // is tinted with the colour parsed from the hex string, while zero or negative stays
            // black, so 50 is tinted and -20 or 0 is black.
            BalanceBean item = data.get(position);
            ((TextView) holder.getView(R.id.tv_name)).setText(item.getTitle());
            ((TextView) holder.getView(R.id.tv_date)).setText(item.getDisplayDateLine());
            ((TextView) holder.getView(R.id.tv_money)).setText(item.getDisplayMoney());
            ((TextView) holder.getView(R.id.tv_money)).setTextColor(item.getAmount() > 0 ? Color.parseColor("#5E7EFF") : Color.BLACK);
        }
    }
}
