/*
 * Shows one forum tab's post list in a paged, pull-to-refresh list, or a notice instead of the
 * list when the tab is a same-city tab with no city set or no opened circle. A pull-to-refresh or
 * load-more calls loadData, which requests a page from DoctorApi.fetchPostList, trims repeats with
 * removeDuplicate, hands the page to the adapter and starts loading author info. The fields page,
 * order, isFirst and lastPageTids carry state from one request to the next. Sort changes arrive
 * through setOrder, called directly or from a local broadcast receiver that lives from
 * onViewCreated to onDestroyView. The set-city button saves a picked region to the server and then
 * tells the OnSetCitySuccess listener.
 */
package com.evnotra.doctor.ui.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.BBSTabBean;
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.entity.PersonalInformation;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.DirectionOnScrollListener;
import com.evnotra.doctor.util.UserTagRenderer;
import com.evnotra.doctor.util.ViewFlipHelper;
import com.evnotra.lib.utilandview.dialog.addresspicker.AddressPickerDialog;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 论坛单个Tab的帖子列表
 */
public class BBSSingleTabFragment extends SimpleBaseFragment {

    /**
     * Sort-order values sent as the order argument of fetchPostList; the order field starts at 0,
     * the same as ORDER_NEWPOST.
     */
    public static final int ORDER_NEWPOST = 0;
    public static final int ORDER_NEWREPLY = 1;
    public static final int ORDER_HOTPOST = 2;

    /**
     * Rows asked for per request; the end of the list is detected only by an empty page, not by a
     * page shorter than this.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Arguments key for the serialized BBSTabBean, which survives re-creation of the fragment,
     * unlike the send button reference.
     */
    private static final String KEY_TAB = "bbs_tab";

    @BindView(R.id.lrv1)
    LRecyclerView lrv1;
    @BindView(R.id.ll_on_city)
    View llOnCity;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.btn_set_city)
    Button btnSetCity;
    /**
     * Set through newInstance, or taken from the parent BBSMainFragment after a restore; it is not
     * stored in the arguments Bundle.
     */
    private ImageButton btnSendPost;

    /**
     * Created in onViewCreated and wrapped in an LRecyclerViewAdapter, which adds the refresh
     * header and load-more footer.
     */
    private HomeFeedAdapter tabAdapter;
    /**
     * May arrive before the view exists; it is kept here and applied in onViewCreated.
     */
    private RecyclerView.RecycledViewPool viewPool;
    private BBSTabBean tabBean;
    /**
     * Post ids of the last page received; removeDuplicate reads and replaces it, and only for the
     * all-posts tab.
     */
    private ArrayList<Integer> lastPageTids;
    private OrderBroadcastReceiver orderBroadcastReceiver;

    // region ////////////////////// 分页请求用数据
    private int page = 1;
    /**
     * Sort order sent with every request; setOrder changes it.
     */
    private int order = 0;
    /**
     * Sent with each request and set to false after the first successful response, whether it came
     * from a refresh or a load-more.
     */
    private boolean isFirst = true;
    // endregion

    public void setViewPool(RecyclerView.RecycledViewPool viewPool) {
        // lrv1 is null until the view is bound, so a pool set earlier is only stored and picked up
        // by onViewCreated.
        this.viewPool = viewPool;
        if (lrv1 != null) {
            lrv1.setRecycledViewPool(viewPool);
        }
    }

    private void setBtnSendPost(ImageButton btnSendPost) {
        this.btnSendPost = btnSendPost;
    }

    public static BBSSingleTabFragment newInstance(BBSTabBean bean, ImageButton btnSendPost) {
        // The tab bean goes into the arguments, but the button only into a field, so a re-created
        // fragment gets its button back from the parent in onViewCreated.
        Bundle bundle = new Bundle();
        BBSSingleTabFragment fragment = new BBSSingleTabFragment();
        fragment.setBtnSendPost(btnSendPost);
        bundle.putSerializable(KEY_TAB, bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.f_bbs_single_tab;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //绑定参数
        tabBean = (BBSTabBean) getArguments().getSerializable(KEY_TAB);
        // A fresh list with each view, so repeat-trimming starts with no history after the view is
        // rebuilt.
        lastPageTids = new ArrayList<>();
        // A fragment restored by the pager adapter was not built by newInstance: take the home
        // screen's send button again.
        if (btnSendPost == null && getParentFragment() instanceof BBSMainFragment) {
            btnSendPost = ((BBSMainFragment) getParentFragment()).btnSendPost;
        }

        // viewPool can still be null here if setViewPool was never called.
        lrv1.setRecycledViewPool(viewPool);
        lrv1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        tabAdapter = new HomeFeedAdapter(getContext());
        LRecyclerViewAdapter lAdapter = new LRecyclerViewAdapter(tabAdapter);
        lrv1.setAdapter(lAdapter);
        lrv1.setPullRefreshEnabled(true);
        // Refresh reloads from page 1; load-more asks for the next page with the same order.
        lrv1.setOnRefreshListener(() -> loadData(true));
        lrv1.setLoadMoreEnabled(true);
        lrv1.setOnLoadMoreListener(() -> loadData(false));
        // The send button flips with the scroll direction; btnSendPost is shared with the parent
        // screen.
        lrv1.addOnScrollListener(new DirectionOnScrollListener() {
            @Override
            public void onScrollDirectionChange(int dir) {
                ViewFlipHelper.flipView(btnSendPost, dir);
            }
        });

        // 如果是同城圈
        if (tabBean.isSameCityTabAndNoCityExists()) {
            // No known city: show the notice and the set-city button, hide the list and skip
            // loading.
            llOnCity.setVisibility(View.VISIBLE);
            btnSetCity.setVisibility(View.VISIBLE);
            tv1.setText("无法获取到位置信息");
            lrv1.setVisibility(View.GONE);
        } else if (tabBean.isSameCityTabAndNoOpen()) {
            // City known but no circle opened there: show the notice without the button.
            llOnCity.setVisibility(View.VISIBLE);
            btnSetCity.setVisibility(View.GONE);
            tv1.setText("您所在地区的同城圈暂未创建");
            lrv1.setVisibility(View.GONE);
        }else{
            // Any other tab shows the list; the refresh call below fires the refresh listener, so
            // the first page comes through loadData(true).
            llOnCity.setVisibility(View.GONE);
            lrv1.setVisibility(View.VISIBLE);
            // 加载数据
            lrv1.refresh();
        }

        // 注册排序变更广播
        orderBroadcastReceiver = new OrderBroadcastReceiver();
        // Registered once per view and unregistered in onDestroyView; the receiver passes the
        // intent's "order" extra, or 0 when absent, to setOrder.
        IntentFilter filter = new IntentFilter("com.evnotra.ivfassist.ui.bbs.BBSSingleTabFragment.OrderBrocast");
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(orderBroadcastReceiver, filter);
    }

    private void loadData(final boolean refresh) {
        // A refresh restarts at page 1 and turns load-more back on after an earlier empty page
        // switched it off.
        if (refresh) {
            page = 1;
            lrv1.setNoMore(false);
        }

        // isFirst is true only for the fragment's first successful request, whatever page that is.
        DoctorApi.fetchPostList(getContext(),
                tabBean.getType(), tabBean.getBind_id(),
                page, PAGE_SIZE,
                order,
                isFirst)
                .subscribe(new ErrorHandlingObserver<List<HomeFeedBean>>() {
                    @Override
                    public void onNext(List<HomeFeedBean> list) {
                        // Trims the list in place before it reaches the adapter, so the count
                        // given to refreshComplete below is the trimmed size.
                        removeDuplicate(tabBean, list, lastPageTids, refresh);
                        isFirst = false;

                        tabAdapter.addData(list, refresh);

                        // 按作者id异步加载用户信息
                        UserTagRenderer.getInstance()
                                .loadUserInfosAsync(getContext(),
                                        ",",
                                        list,
                                        bean -> String.valueOf(bean.getAuthorid()));

                        // page moves on only after a success: a refresh loads page 1 and leaves
                        // page at 2, so the next load-more asks for page 2.
                        lrv1.refreshComplete(list.size());
                        page++;
                        // An empty list, also one that removeDuplicate emptied, stops load-more
                        // until the next refresh.
                        if (list.isEmpty()) {
                            lrv1.setNoMore(true);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Ends the spinner without changing page, so the next load-more asks for
                        // the same page again.
                        super.onError(code, message);
                        lrv1.refreshComplete(0);
                    }
                });
    }

    /**
     * Only for the all-posts tab. Every id of the new page is recorded, and on a load-more the
     * posts whose id was in the previous page are removed. The record is then replaced by the new
     * page's full ids, removed ones included. Example: previous page [5, 6, 7], new page [7, 8,
     * 9]: 7 is removed, the list becomes [8, 9] and the record becomes [7, 8, 9]. Only the one
     * page before is compared, not every loaded page. On a refresh nothing is removed, but the
     * record restarts from page 1.
     */
    private void removeDuplicate(@NonNull BBSTabBean tabBean, @NonNull List<HomeFeedBean> list, @NonNull List<Integer> lastPageTids, boolean refresh) {
        if (tabBean.isAllTab()) {
            ArrayList<Integer> thisPageTids = new ArrayList<>();
            for (Iterator<HomeFeedBean> iterator = list.iterator(); iterator.hasNext(); ) {
                HomeFeedBean member = iterator.next();
                thisPageTids.add(member.getTid());
                if (!refresh && lastPageTids.contains(member.getTid())) {
                    iterator.remove();
                }
            }

            lastPageTids.clear();
            lastPageTids.addAll(thisPageTids);
        }
    }


    @OnClick({R.id.btn_set_city})
    protected void doSetCity() {
        // Logs the tap as an analytics event before the picker opens.
        AnalyticsEvents.logDiscoverPage("同城圈选地区");
        //选地区
        AddressPickerDialog.launch(getChildFragmentManager(), "", "", (province, city) -> {
            //给服务器设置地区
            String addressJson = PersonalInformation.getJsonStr(null, 0, null, province, city, null);
            // The picked province and city go to the server as a JSON built with every other field
            // null or 0, sent as update type 2. Failures go to ErrorHandlingObserver and the
            // listener is not called. The fragment does not reload itself here; the listener must
            // react.
            DoctorApi
                    .putPersonInfo2(getContext(), 2, addressJson)
                    .subscribe(new ErrorHandlingObserver<JsonElement>() {
                        @Override
                        public void onNext(JsonElement json) {
                            // The listener is optional; with none set, a successful save changes
                            // nothing on screen.
                            if (onSetCitySuccess != null) {
                                onSetCitySuccess.onSetCitySuccess();
                            }
                        }
                    });
        });
    }

    /**
     * 当前的Tab是否是同城圈
     */
    public boolean isSameCityTab() {
        // tabBean is only set in onViewCreated, so before that this returns false.
        return tabBean != null && tabBean.isSameCityTab();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so the receiver stops calling setOrder
        // once the view is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(orderBroadcastReceiver);
    }

    @Override
    protected String getUmengStaticsName() {
        // Analytics page name: the tab's name once the view is created, else the base class's
        // name.
        return tabBean != null ? tabBean.getName() : super.getUmengStaticsName();
    }

    // 刷新
    public void setOrder(int order) {
        // The new order is always stored, even when no refresh follows, so the next load uses it.
        // A refresh is skipped if the order is unchanged, the view is not created, or the tab has
        // no city or no opened circle. The `lrv1 == null` check comes first, so tabBean is never
        // read before onViewCreated.
        boolean stopRefresh = this.order == order;
        this.order = order;
        stopRefresh = stopRefresh || lrv1 == null || tabBean.isSameCityTabAndNoCityExists()
                || tabBean.isSameCityTabAndNoOpen();

        if (!stopRefresh) {
            lrv1.refresh();
            // Posted so the jump to the top runs on a later pass of the main thread, after
            // refresh() has started.
            lrv1.post(()->{
                lrv1.scrollToPosition(0);
            });
        }
    }

    /**
     * 选地区成功的回调
     */
    interface OnSetCitySuccess {
        /**
         * Called after the server accepts the picked region.
         */
        void onSetCitySuccess();
    }

    /**
     * Set by the parent; may stay null.
     */
    private OnSetCitySuccess onSetCitySuccess;

    public void setOnSetCitySuccess(OnSetCitySuccess onSetCitySuccess) {
        this.onSetCitySuccess = onSetCitySuccess;
    }


    /**
     * Inner (non-static) class, so each receiver calls setOrder on the fragment that registered
     * it.
     */
    public class OrderBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int order = intent.getIntExtra("order", 0);
            setOrder(order);
        }
    }

}
