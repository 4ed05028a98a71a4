/*
 * Shows a paged list of consultations fetched from DoctorApi, together with a dismissible tip
 * header. Pull-down refresh restarts at page 1 and load-more asks for the next page, 20 rows at a
 * time. Both paths share loadData and the page counter. When a load finishes with no rows in the
 * adapter, the list and header are hidden and an empty-state view is added to the root layout.
 */
package com.evnotra.doctor.ui.workshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.ConvListInfoParams;
import com.evnotra.doctor.entity.ConvlistInfo;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 关闭会话记录
 */
public class HasCloseConvListActivity extends SimpleToolBarActivity {

    /**
     * Created only when the list turns out empty; it is then added to llRoot.
     */
    private View emptyView;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.view_head)
    View headView; // 说明
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.lrv1)
    LRecyclerView lrv1;
    /**
     * The next page to request. loadData resets it to 1 on refresh and adds one after each
     * successful load.
     */
    private int page = 1;
    private ConsultListAdapter adapter;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the Context is not an Activity, as Android needs for
     * such starts.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HasCloseConvListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.activity_has_close_conv_list;
    }

    private void setupViews() {
        setupToolbar();

        lrv1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ConsultListAdapter(this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv1.setAdapter(lRecyclerViewAdapter);
        lrv1.setLoadMoreEnabled(true);
        lrv1.setPullRefreshEnabled(true);
        lrv1.setOnRefreshListener(() -> loadData(true));
        lrv1.setOnLoadMoreListener(() -> loadData(false));
        // Starts the first load through the refresh listener, so loadData(true) runs with page 1.
        lrv1.refresh();

        // The tip header is shown only while AppPrefs reports it has not been dismissed. Tapping
        // it stores the dismissal through hideHeadView.
        if (!AppPrefs.isConversationListCloseTip()) {
            headView.setVisibility(View.VISIBLE);
            tvContent.setText("已完成或已退款超过24小时将自动收录到这里");
            headView.setOnClickListener(v -> hideHeadView());
        }

    }

    private void setupToolbar() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setTitle("已关闭24小时的问诊");
    }

    private void loadData(boolean refresh) {
        if (refresh) {
            // A refresh starts from the first page and clears the no-more flag so load-more works
            // again. For example, refresh fetches page 1 and page becomes 2; the next load-more
            // fetches page 2.
            page = 1;
            lrv1.setNoMore(false);
        }
        DoctorApi.fetchConvlistInfo(this, new ConvListInfoParams("", 9, page, 20))
                .subscribe(new ErrorHandlingObserver() {

                    @Override
                    public void onNext(Object obj) {
                        onListLoaded((ConvlistInfo) obj);
                    }

                    // A null list is treated as empty. An empty page marks the end of the data,
                    // but page still advances.
                    public void onListLoaded(ConvlistInfo obj) {
                        super.onNext(obj);
                        List<ConvlistInfo.ListBean> list = obj.getList();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        if (list.size() == 0) {
                            lrv1.setNoMore(true);
                        }
                        // The refresh flag is passed to addData together with the rows.
                        adapter.addData(list, refresh);
                        lrv1.refreshComplete(list.size());
                        page++;
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        super.onError(errno, errmsg);
                        // Ends the refresh or load-more animation with zero rows so the list is
                        // not left spinning.
                        lrv1.refreshComplete(0);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Checked on completion of the request. No rows means the empty view
                        // replaces both the header and the list.
                        if (adapter.getItemCount() == 0) {
                            headView.setVisibility(View.GONE);
                            lrv1.setVisibility(View.GONE);

                            emptyView = View.inflate(HasCloseConvListActivity.this.getContext(), R.layout.l_empty_view, null);
                            emptyView.setVisibility(View.VISIBLE);
                            ((TextView) emptyView.findViewById(R.id.tv_msg)).setText("暂无问诊历史消息");
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            llRoot.addView(emptyView, params);
                        }
                    }
                });
    }

    private void hideHeadView() {
        // Stores the dismissal first so the tip stays hidden on later visits, then hides it now.
        AppPrefs.setConversationListCloseTip();
        headView.setVisibility(View.GONE);
    }
}
