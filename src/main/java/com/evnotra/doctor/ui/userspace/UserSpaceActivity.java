/*
 * Shows a profile page for the user id carried by the launching intent. A header holds a
 * background image, avatar, name, and either an introduction or address, cycle and stage tags;
 * below it sit a collapsing app bar and a tabbed pager. onCreate builds the views and pager first,
 * then requests the profile. When the profile arrives, the header is filled and the pager receives
 * its tabs. While the bar collapses, an offset listener pads the tab row under the status bar,
 * shrinks the tab titles to zero at full collapse and reveals a second back button.
 */
package com.evnotra.doctor.ui.userspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.UserSpaceInfo;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.lib.utilandview.utils.DensityUtil;

public class UserSpaceActivity extends SimpleToolBarActivity {
    @BindView(R.id.root)
    CoordinatorLayout rootView;

    @BindView(R.id.iv_head_bg)
    ImageView ivHeadBg;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_intro)
    TextView tvIntro;
    @BindView(R.id.ll_tags)
    LinearLayout llTags;

    @BindView(R.id.abl_head)
    AppBarLayout ablHead;
    @BindView(R.id.tl_more)
    TabLayout tlMore;
    @BindView(R.id.vp_more)
    ViewPager vpMore;
    @BindView(R.id.fl_tablayout)
    View flTablayout;
    @BindView(R.id.ctl_1)
    CollapsingToolbarLayout ctl1;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_stage)
    TextView tvStage;
    @BindView(R.id.tv_cycle)
    TextView tvCycle;
    @BindView(R.id.ib_tab_back)
    View ibTabBack;
    @BindView(R.id.ib_back)
    View ibBack;

    /**
     * Extra key that carries the user id from createIntent to onCreate.
     */
    private final static String KEY_UID = "uid";
    /**
     * Read in onCreate, and 0 when the extra is absent.
     */
    private int userId;
    /**
     * Created in setupViewPager and used afterwards by the offset listener and the profile
     * callback.
     */
    private UserSpacePagerAdapter pagerAdapter;

    public static void launch(Context context, int userId) {
        context.startActivity(createIntent(context, userId));
    }

    public static Intent createIntent(Context context, int userId) {
        Intent intent = new Intent(context, UserSpaceActivity.class);
        intent.putExtra(KEY_UID, userId);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getIntExtra(KEY_UID, 0);

        // initViews runs before loadUserInfo, so pagerAdapter already exists when the profile
        // callback adds tabs.
        initViews();
        loadUserInfo();
    }

    private void initViews() {
        toolBarHelper.hideToolbar();
        setStatusBarTransparent();
        setupViewPager(userId);

        ViewGroup.LayoutParams layoutParams = ivHeadBg.getLayoutParams();
        layoutParams.width = DensityUtil.getScreenWidth();
        // The header background spans the screen width at a 9:5 ratio. For example, a width of
        // 1080 px gives 1080 * 5 / 9 = 600 px high.
        layoutParams.height = layoutParams.width * 5 / 9;
        ivHeadBg.setLayoutParams(layoutParams);

        initCollapsingLayout();
    }

    private void setStatusBarTransparent() {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This applies only from Lollipop on; older versions keep their default status bar.
            // From Marshmallow on, the light status bar flag is added as well, which draws dark
            // status bar icons.
            Window window = getWindow();
            //getDecorView()获取根视图DecorView
            //setSystemUiVisibility()改变系统UI的显示
            //SYSTEM_UI_FLAG_LAYOUT_STABLE布局会根据系统窗口的决定调整显示
            //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN全屏显示，会覆盖statusBar
            window.getDecorView().setSystemUiVisibility(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                            : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            //addFlags()添加窗口标志FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS，由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏背景颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void setupViewPager(int userId) {
        pagerAdapter = new UserSpacePagerAdapter(getSupportFragmentManager(), userId);
        vpMore.setAdapter(pagerAdapter);
        // These two listeners keep the pager and the tab strip in step in both directions, because
        // the tabs are built by hand rather than from the pager.
        vpMore.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlMore));
        tlMore.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpMore));
        // Adds a separate tab listener whose only job is to log the selected tab's title.
        setupTabTracking();
    }

    private void initCollapsingLayout() {
        // The status bar height counts only from Lollipop on, where the window is laid out beneath
        // the transparent status bar.
        int statusBarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? DensityUtil.getStatusBarHeight() : 0;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ibBack.getLayoutParams();
        // Moves the header back button down below the status bar.
        layoutParams.topMargin = statusBarHeight;
        ibBack.setLayoutParams(layoutParams);

        // The collapsed height is 40dp plus the status bar height. For example, a 72 px status bar
        // and 40dp = 120 px at 3x density give 192 px.
        int minHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? DensityUtil.getStatusBarHeight() + DensityUtil.dip2px(40.0f) : DensityUtil.dip2px(40.0f);
        ctl1.setMinimumHeight(minHeight);

        final int maxPadding = DensityUtil.getStatusBarHeight();
        ablHead.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Padding grows linearly with the collapse. With a 72 px status bar and a scroll
                // range of 600, an offset of -300 gives 72 * 300 / 600 = 36 px.
                int padding = (int) (maxPadding * Math.abs(verticalOffset) / (totalScrollRange * 1.0f));
                flTablayout.setPadding(0, padding, 0, 0);
            }

            // Titles get size 0 once fully collapsed and 15 otherwise. setTabTextSize does nothing
            // until the tab strip matches the adapter's tab list.
            int textSize = Math.abs(verticalOffset) >= totalScrollRange ? 0 : 15;
            pagerAdapter.setTabTextSize(tlMore, textSize);

            // The tab-row back button is visible only at full collapse.
            ibTabBack.setVisibility(Math.abs(verticalOffset) < totalScrollRange ? View.INVISIBLE : View.VISIBLE);
        });
    }

    private void loadUserInfo() {
        // The result arrives as a plain Object and is cast to UserSpaceInfo in onNext.
        DoctorApi.fetchUserSpaceInfo(this, userId).subscribe(new ErrorHandlingObserver() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onNext(Object o) {
                bindUserInfo((UserSpaceInfo) o);
            }

            @SuppressLint("SetTextI18n")
            public void bindUserInfo(UserSpaceInfo userInfo) {
                GlideHelper.with(ivHeadBg).load(userInfo.getHead_img()).placeholder(R.drawable.psn_bg_behihead_gnrl).into(ivHeadBg);
                GlideHelper.with(ivHead).load(userInfo.getAvatar()).placeholder(R.drawable.head_default_woman).into(ivHead);
                tvUserName.setText(userInfo.getUsername());

                showUserInfo(userInfo);
                // Tabs are added only after the profile loads, because the advisory tab depends on
                // the doctor id. Each call appends to the adapter's existing tab list.
                pagerAdapter.addDefaultTabs(tlMore, userInfo.getDoctor_id());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showUserInfo(@NonNull UserSpaceInfo userInfo) {
        String introduction = userInfo.getIntro();
        // With no introduction, the tag row shows address, cycle and stage instead. With an
        // introduction, only that text is shown.
        if (TextUtils.isEmpty(introduction)) {
            tvIntro.setVisibility(View.GONE);
            llTags.setVisibility(View.VISIBLE);
            String province = userInfo.getProvince();
            String city = userInfo.getCity();
            // An address is shown only when both province and city are present. For example, "A"
            // and "B" appear as "A B".
            if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                tvAddress.setVisibility(View.GONE);
            } else {
                String address = province + " " + city;
                tvAddress.setText(address);
            }

            int cycleNum = userInfo.getUser_cycle();
            tvCycle.setText("第 " + cycleNum + " 个周期");

            String[] periodArray = getResources().getStringArray(R.array.period_array);
            // The stage value is used directly as an index into the period_array resource.
            tvStage.setText(periodArray[userInfo.getStage()]);
        } else {
            tvIntro.setVisibility(View.VISIBLE);
            llTags.setVisibility(View.GONE);
            tvIntro.setText(introduction);
        }
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.a_userinfo;
    }

    /**
     * Both the header back button and the tab-row back button close the screen.
     */
    @OnClick({R.id.ib_back, R.id.ib_tab_back})
    protected void doClickBack() {
        finish();
    }

    private void setupTabTracking() {
        tlMore.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                // Tabs without a custom view, or without a title view inside it, are not logged.
                // Otherwise the title text is sent.
                if (customView == null) return;
                if (customView.findViewById(R.id.tv_title) == null) return;
                AnalyticsEvents.logSpaceTab(((TextView) customView.findViewById(R.id.tv_title)).getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
