/*
 * Shows the service page for the signed-in user's hospital from two separate requests: a doctor
 * list and a list of hospital services. Each response fills its own adapter and shows or hides its
 * own section. When each request completes, it records whether its adapter ended up empty and
 * calls initEmptyView. That method lays an empty-state view over the root only when both flags are
 * true, and removes it when either is false.
 */
package com.evnotra.doctor.ui.hospital;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.DoctorListBean;
import com.evnotra.doctor.entity.ServiceBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.widget.WrapContentListView;

import java.util.List;

public class ServiceFragment extends SimpleBaseFragment {

    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.ll_doctor_consult)
    LinearLayout llDoctorConsult;
    @BindView(R.id.view_space)
    View viewSpace;
    @BindView(R.id.lv_doctor_consult)
    WrapContentListView lvDoctorConsult;
    @BindView(R.id.ll_hospital_service)
    LinearLayout llHospitalService;
    @BindView(R.id.lv_hospital_service)
    WrapContentListView lvHospitalService;

    /**
     * Host activity, used as the context for the adapters and both requests.
     */
    private FragmentActivity mActivity;
    private int hospitalId;

    private DoctorListAdapter doctorListAdapter;
    private HospitalServiceAdapter hospitalServiceAdapter;

    /**
     * Both flags start false, so the empty view cannot appear until both requests have completed
     * with empty adapters. isServiceListEmpty is set from the doctor adapter, and
     * isDoctorListEmpty is set from the service adapter.
     */
    private boolean isServiceListEmpty = false;
    private boolean isDoctorListEmpty = false;

    private View emptyView;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_service;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActivity = getActivity();
        hospitalId = AppPrefs.getUserInfo().getHospital_id();
        initUI();
        loadData();
    }

    private void initUI() {
        initDoctorConsult();
        initHospitalSubscribe();
    }

    private void loadData() {
        // The two requests are started one after the other and finish in any order. Each
        // completion handler re-checks the combined state through initEmptyView.
        DoctorApi.fetchDoctorList(mActivity, hospitalId, 0, 0).subscribe(new ErrorHandlingObserver() {
            @Override
            public void onNext(Object o) {
                showDoctorList((DoctorListBean) o);
            }

            private void showDoctorList(DoctorListBean doctorListBean) {
                super.onNext(doctorListBean);
                // A null bean, a null list or an empty list hides the doctor section together with
                // the spacer view.
                if (doctorListBean == null || doctorListBean.getList() == null || doctorListBean.getList().isEmpty()) {
                    llDoctorConsult.setVisibility(View.GONE);
                    viewSpace.setVisibility(View.GONE);
                } else {
                    final List<DoctorListBean.ListBean> list = doctorListBean.getList();
                    llDoctorConsult.setVisibility(View.VISIBLE);
                    viewSpace.setVisibility(View.VISIBLE);
                    doctorListAdapter.addAll(list);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();

                // The adapter is checked, not the response, so the flag shows whatever rows the
                // adapter holds when the request completes.
                isServiceListEmpty = doctorListAdapter.isEmpty();
                initEmptyView();
            }
        });

        DoctorApi.fetchHospitalServices(mActivity, hospitalId).subscribe(new ErrorHandlingObserver() {
            @Override
            public void onNext(Object o) {
                showHospitalServices((List<ServiceBean>) o);
            }

            private void showHospitalServices(List<ServiceBean> list) {
                super.onNext(list);
                // A null or empty list hides the services section. Otherwise the rows are added to
                // the adapter.
                if (list == null || list.isEmpty()) {
                    llHospitalService.setVisibility(View.GONE);
                } else {
                    llHospitalService.setVisibility(View.VISIBLE);
                    hospitalServiceAdapter.addAll(list);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();

                isDoctorListEmpty = hospitalServiceAdapter.isEmpty();
                initEmptyView();
            }
        });
    }

    /**
     * The view is inflated and added only when emptyView is still null, so it is placed on flRoot
     * at most once. If either list has rows, an existing empty view is removed.
     */
    private void initEmptyView() {
        if (isServiceListEmpty && isDoctorListEmpty) {
            if (emptyView == null) {
                emptyView = View.inflate(getContext(), R.layout.l_empty_view, null);
                emptyView.setVisibility(View.VISIBLE);

                TextView tvMsg = emptyView.findViewById(R.id.tv_msg);
                tvMsg.setText("暂无该医院的服务");

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                flRoot.addView(emptyView, layoutParams);
            }
        } else {
            if (emptyView != null) {
                flRoot.removeView(emptyView);
            }
        }
    }

    private void initDoctorConsult() {
        doctorListAdapter = new DoctorListAdapter(mActivity, lvDoctorConsult);
        lvDoctorConsult.setAdapter(doctorListAdapter);
    }

    /**
     * Sets up the hospital services list with its adapter.
     */
    private void initHospitalSubscribe() {
        hospitalServiceAdapter = new HospitalServiceAdapter(mActivity, lvHospitalService);
        lvHospitalService.setAdapter(hospitalServiceAdapter);
    }
}
