/*
 * Shows the introduction page for the signed-in user's hospital: it fetches the hospital detail
 * once and fills up to five sections (a strategy banner, an intro text, an info list, an address
 * list and a horizontal team list). Each section is shown only when its data is present and hidden
 * otherwise. If no section has data, or the request fails, a full-size empty-state view is laid
 * over the root FrameLayout. onViewCreated must build the adapters before loading, because the
 * response handler adds rows to them.
 */
package com.evnotra.doctor.ui.hospital;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.HospitalDetailBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.widget.ExpandView;
import com.evnotra.doctor.widget.WrapContentListView;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.view.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 医院的--介绍fragment
 */

public class IntroductionFragment extends SimpleBaseFragment {
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.rl_strategy)
    RelativeLayout rlStrategy;
    @BindView(R.id.iv_strategy_bg)
    RoundedImageView ivStrategyBg;
    @BindView(R.id.tv_strategy_title)
    TextView tvStrategyTitle;
    @BindView(R.id.tv_strategy_subtitle)
    TextView tvStrategySubtitle;
    @BindView(R.id.ll_hospital_introduce)
    LinearLayout llHospitalIntroduce;
    @BindView(R.id.ev_intro)
    ExpandView evIntro;
    @BindView(R.id.ll_hospital_infos)
    LinearLayout llHospitalInfos;
    @BindView(R.id.lv_hospital_infos)
    WrapContentListView lvHospitalInfos;
    @BindView(R.id.ll_hospital_address)
    LinearLayout llHospitalAddress;
    @BindView(R.id.lv_hospital_address)
    WrapContentListView lvHospitalAddress;
    @BindView(R.id.ll_hospital_team)
    LinearLayout llHospitalTeam;
    @BindView(R.id.rcv_hospital_team)
    RecyclerView rcvHospitalTeam;

    /**
     * Host activity, taken in onViewCreated and used as the context for the adapters and the
     * request.
     */
    private FragmentActivity mActivity;
    /**
     * Hospital id read from the stored user info and sent with the detail request.
     */
    private int hospitalId;

    private HospitalInfosAdapter hospitalInfosAdapter;
    private HospitalAddressAdapter hospitalAddressAdapter;
    private HospitalTeamAdapter hospitalTeamAdapter;

    /**
     * Empty-state view, inflated on first use and then kept and reused, so it is never added to
     * flRoot more than once at a time.
     */
    private View emptyView;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_introduction;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActivity = getActivity();
        hospitalId = AppPrefs.getUserInfo().getHospital_id();
        // initUI runs before loadData so the three adapters exist by the time showHospitalDetail
        // calls addAll and appendData on them.
        initUI();
        loadData();
    }

    private void initUI() {
        initStrategy();
        initHospitalInfos();
        initHospitalAddress();
        initHospitalTeam();
    }

    private void loadData() {
        DoctorApi.fetchHospitalDetail(mActivity, hospitalId).subscribe(new ErrorHandlingObserver() {
            @Override
            public void onNext(Object o) {
                showHospitalDetail((HospitalDetailBean) o);
            }

            // isDataEmpty starts true and is set false by each section that has content, so one
            // non-empty section is enough to keep the empty view away. A null bean skips every
            // section and leads straight to the empty view.
            private void showHospitalDetail(HospitalDetailBean bean) {
                super.onNext(bean);

                boolean isDataEmpty = true;

                if (bean != null) {
                    final HospitalDetailBean.StrategyBean strategy = bean.getStrategy();
                    if (strategy != null && !strategy.isEmpty()) {
                        isDataEmpty = false;
                        rlStrategy.setVisibility(View.VISIBLE);
                        tvStrategyTitle.setText(strategy.getTitle());
                        tvStrategySubtitle.setText(strategy.getSubtitle());
                        final String url = strategy.getUrl();
                        // A click listener is set only when the strategy has a non-empty url,
                        // which the banner then opens through CommonActivity.
                        if(!TextUtils.isEmpty(url)){
                            rlStrategy.setOnClickListener(v->CommonActivity.openUrl(context, url));
                        }
                        GlideHelper.with(ivStrategyBg).load(strategy.getImg()).into(ivStrategyBg);
                    } else {
                        rlStrategy.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(bean.getIntro())) {
                        llHospitalIntroduce.setVisibility(View.GONE);
                    } else {
                        isDataEmpty = false;
                        llHospitalIntroduce.setVisibility(View.VISIBLE);
                        evIntro.setText(bean.getIntro());
                    }

                    // New rows are added to the adapter rather than replacing them.
                    List<HospitalDetailBean.InformationBean> information = bean.getInformation();
                    if (information != null && !information.isEmpty()) {
                        isDataEmpty = false;
                        llHospitalInfos.setVisibility(View.VISIBLE);
                        hospitalInfosAdapter.addAll(information);
                    } else {
                        llHospitalInfos.setVisibility(View.GONE);
                    }

                    List<HospitalDetailBean.LocaltionBean> localtion = bean.getLocaltion();
                    if (localtion != null && !localtion.isEmpty()) {
                        isDataEmpty = false;
                        llHospitalAddress.setVisibility(View.VISIBLE);
                        hospitalAddressAdapter.addAll(localtion);
                    } else {
                        llHospitalAddress.setVisibility(View.GONE);
                    }

                    List<HospitalDetailBean.MedicalTeamBean> medical_team = bean.getMedical_team();
                    if (medical_team != null && !medical_team.isEmpty()) {
                        isDataEmpty = false;
                        llHospitalTeam.setVisibility(View.VISIBLE);
                        hospitalTeamAdapter.appendData(medical_team);
                    } else {
                        llHospitalTeam.setVisibility(View.GONE);
                    }
                }

                // With content, an empty view left over from an earlier call is taken off flRoot.
                // Without content, addEmptyView puts it back on top.
                if (isDataEmpty) {
                    addEmptyView();
                } else {
                    if (emptyView != null) {
                        flRoot.removeView(emptyView);
                    }
                }
            }

            // A failed request shows the empty view, just as a response with no content does.
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                addEmptyView();
            }
        });
    }

    /**
     * Sizes the banner image to the screen width minus 30dp, with a height of 8/34 of that width.
     * For example, on a 1080 px wide screen at density 3, the width is 1080 - 90 = 990 px and the
     * height is (int)(990 * 8 / 34) = 232 px.
     */
    private void initStrategy() {
        ViewGroup.LayoutParams layoutParams = ivStrategyBg.getLayoutParams();
        layoutParams.width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(30.0f);
        layoutParams.height = (int) (layoutParams.width * 8.0f / 34);
        ivStrategyBg.setLayoutParams(layoutParams);
    }

    private void initHospitalInfos() {
        hospitalInfosAdapter = new HospitalInfosAdapter(mActivity, lvHospitalInfos);
        lvHospitalInfos.setAdapter(hospitalInfosAdapter);
    }

    private void initHospitalAddress() {
        hospitalAddressAdapter = new HospitalAddressAdapter(mActivity, lvHospitalAddress);
        lvHospitalAddress.setAdapter(hospitalAddressAdapter);
    }

    /**
     * The team list scrolls sideways, so its manager is set to horizontal before the adapter is
     * attached.
     */
    private void initHospitalTeam() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvHospitalTeam.setLayoutManager(layoutManager);
        hospitalTeamAdapter = new HospitalTeamAdapter(mActivity);
        rcvHospitalTeam.setAdapter(hospitalTeamAdapter);
    }

    /**
     * If the view already exists, it is removed before being added again, because a view that
     * already has a parent cannot be added a second time. The message text and MATCH_PARENT size
     * are set again on every call.
     */
    private void addEmptyView() {
        if (emptyView == null) {
            emptyView = View.inflate(getContext(), R.layout.l_empty_view, null);
        } else {
            flRoot.removeView(emptyView);
        }
        emptyView.setVisibility(View.VISIBLE);
        TextView tvMsg = emptyView.findViewById(R.id.tv_msg);
        tvMsg.setText("暂无该医院的介绍");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        flRoot.addView(emptyView, layoutParams);
    }
}
