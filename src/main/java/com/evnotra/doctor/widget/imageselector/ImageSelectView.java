/*
 * Compound view with a header holding a select-image button and a count badge, above a hidden
 * horizontal RecyclerView of picked images driven by ImageSelectAdapter. Unless ignoreLevelCheck
 * is set, construction applies the cached PostImgLimit and then requests a fresh one from
 * DoctorApi. canPostImage gates both opening the panel and adding images. The button toggles the
 * panel, or shows an upgrade dialog when posting is not allowed. Count changes flow from the
 * adapter into the badge and then to the outer OnImgNumListener.
 */
package com.evnotra.doctor.widget.imageselector;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.PostImgLimit;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.widget.dialog.CommonDialogStyle2Fragment;
import com.evnotra.lib.bznettools.ErrorObserver;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.utils.KeyboardUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.evnotra.lib.utilandview.util.ViewUtil;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 可选择图片的控件
 */
public class ImageSelectView extends LinearLayout implements View.OnClickListener{
    private static final String TAG = "ImageSelectView";

    private final String UPGRADE_INSTRUCTIONS = "http://forum.example/thread-37874208-1-1.html";

    private FrameLayout fHeadContainer;

    private OnImgSelectBtnClickListener mOnImgSelectClickListener;
    /**
     * The current header; setCustomView replaces it and rebuilds the badge on the new one.
     */
    private View mHeaderView = null;

    private BadgeView badge;
    private View btnSelectImg;
    private RecyclerView rvImageDocker;

    private ImageSelectAdapter mImageAdapter;

    /**
     * Read from index 0 of the ImageSelectView styleable; when true, canPostImage is always true
     * and no limit is fetched.
     */
    private boolean ignoreLevelCheck = false;
    /**
     * Stays false until a cached or fetched limit says otherwise.
     */
    private boolean canPostImageCurrentLevel = false;
    private String grouptitle = "目前等级";
    private boolean hideBadge;

    private OnImgNumListener mImgNumListener = null;

    public ImageSelectView(Context context) {
        super(context);
        init(context, null);
    }

    public ImageSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // In the layout editor nothing is inflated, so all view fields stay null there.
        if (isInEditMode()) return;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageSelectView);
            ignoreLevelCheck = ta.getBoolean(0, false);
            ta.recycle();
        }

        initUI(context);

        // This runs after initUI because the fetched limit can call hidePanel, which needs
        // btnSelectImg and rvImageDocker.
        updateLimit();
    }

    private void initUI(Context context) {
        inflate(context, R.layout.l_image_select, this);
        setOrientation(VERTICAL);
        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.lin_dividers_gray));
        setShowDividers(SHOW_DIVIDER_BEGINNING | SHOW_DIVIDER_MIDDLE);

        mHeaderView = inflate(context, R.layout.l_image_select_head, null);

        fHeadContainer = (FrameLayout) findViewById(R.id.f_head_container);
        fHeadContainer.addView(mHeaderView);
        addBadgeView();

        rvImageDocker = (RecyclerView) findViewById(R.id.brainheroall);
        // The panel starts closed; the button or openPanel shows it.
        rvImageDocker.setVisibility(GONE);
        rvImageDocker.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvImageDocker.addItemDecoration(Tools.createDivider(context, LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(5f), 0));
        mImageAdapter = new ImageSelectAdapter(context);
        // The badge is updated first, then the count is forwarded to any outer listener.
        mImageAdapter.setOnImgNumListener(num -> {
            updateBadgeNum(num);
            if (mImgNumListener != null) {
                mImgNumListener.onImgNum(num);
            }
        });
        rvImageDocker.setAdapter(mImageAdapter);
    }

    private void addBadgeView() {
        btnSelectImg = ViewUtil.setOnClickById(mHeaderView, R.id.btn_select_img, this);
        // The badge is created even if the lookup found nothing; the null check below then throws.
        badge = new BadgeView(getContext(), btnSelectImg);
        badge.setScaleX(0.7f);
        badge.setScaleY(0.7f);
        badge.setTranslationX(DensityUtil.dip2px(5f));
        badge.setTranslationY(DensityUtil.dip2px(-5f));
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

        // A header without btn_select_img fails here with a NullPointerException.
        if (btnSelectImg == null) {
            throw new NullPointerException("自定义头部view中必须包含id为btn_select_img的控件");
        }
    }

    private void updateLimit() {
        if (!ignoreLevelCheck) {
            updateLimitData();
        }
    }

    /**
     * 更新图片等级限制数据
     */
    public void updateLimitData() {
        // The cached limit is applied first, so the permission is set before the network reply
        // arrives.
        updateLevelLimit(AppPrefs.getPostImgLimit());
        DoctorApi.fetchPostImgLimit(getContext()).subscribe(new ErrorObserver() {
            @Override
            public void onNext(Object result) {
                handleLimit((PostImgLimit)result);
            }

            public void handleLimit(PostImgLimit postImgLimit) {
                AppPrefs.savePostImgLimit(postImgLimit);
                // The reply is cached, the permission and title are updated, and the panel is
                // closed if posting is not allowed.
                updateLevelLimit(postImgLimit);
                if (!postImgLimit.isPostimg()) {
                    hidePanel();
                }
            }
        });
    }

    private void updateLevelLimit(PostImgLimit postImgLimit) {
        // A null limit, such as no cached value, keeps the previous permission and title.
        if (postImgLimit != null) {
            canPostImageCurrentLevel = postImgLimit.isPostimg();
            grouptitle = postImgLimit.getGrouptitle();
        }
    }

    /**
     * Clearing the flag starts a limit fetch; setting it only makes canPostImage true.
     */
    public void setIgnoreLevelCheck(boolean ignore) {
        ignoreLevelCheck = ignore;
        updateLimit();
    }

    public int getMaxNum() {
        return mImageAdapter.getMaxImages();
    }

    public void setMaxImgs(int num) {
        mImageAdapter.setMaxImages(num);
    }

    public void hiddenHeadView() {
        fHeadContainer.setVisibility(GONE);
    }

    /**
     * The new header must also contain btn_select_img, or addBadgeView throws.
     */
    public void setCustomView(View view) {
        fHeadContainer.removeAllViews();
        fHeadContainer.addView(view);
        mHeaderView = view;
        addBadgeView();
    }


    public void setOnImgSelectClickListener(OnImgSelectBtnClickListener listener) {
        mOnImgSelectClickListener = listener;
    }

    /**
     * 展开图片选择面板
     */
    public void openPanel() {
        rvImageDocker.setVisibility(VISIBLE);
        // The pressed background marks the button while the panel is open.
        btnSelectImg.setBackgroundResource(R.drawable.bbs_btn_post_image_pressed);
        KeyboardUtil.hideSoftInput(this, getContext());

        if (onPanelListener != null) {
            onPanelListener.onPanelStateChanged(this, true);
        }
    }

    /**
     * 隐藏图片选择面板
     */
    public void hidePanel() {
        btnSelectImg.setBackgroundResource(R.drawable.bbs_btn_post_image_normal);
        rvImageDocker.setVisibility(GONE);

        if (onPanelListener != null) {
            onPanelListener.onPanelStateChanged(this, false);
        }
    }

    /**
     * 显示或隐藏图片选择面板
     */
    public void panelRequestFocus() {
        // Toggles visibility only: no permission check, background change or panel listener call.
        int nextExpanded = rvImageDocker.getVisibility() == VISIBLE ? GONE : VISIBLE;
        rvImageDocker.setVisibility(nextExpanded);
        rvImageDocker.requestFocus();
    }

    public void clear() {
        mImageAdapter.clearImages();
    }

    @NonNull
    public List<String> getImages() {
        return mImageAdapter.getImages();
    }

    /**
     * 手动添加一个图片到列表的最前面
     * @param imgPath 图片的path地址
     */
    public void addImage(@Nullable String imgPath) {
        // Null or empty paths are ignored.
        if (!TextUtils.isEmpty(imgPath)) {
            addImage(Collections.singletonList(imgPath));
        }
    }

    /**
     * 手动添加多个图片到列表的最前面
     * @param imgPathArray 图片的path地址列表
     */
    public void addImage(@Nullable String[] imgPathArray) {
        if (imgPathArray != null) {
            addImage(Arrays.asList(imgPathArray));
        }
    }

    /**
     * 手动添加多个图片到列表的最前面
     * @param imgPathList 图片的path地址列表
     */
    public void addImage(@Nullable List<String> imgPathList){
        if (imgPathList != null) {
            // When posting is not allowed, a toast naming the group title is shown and nothing is
            // added.
            if (canPostImage()) {
                mImageAdapter.addImages(imgPathList);
            } else {
                ToastUtil.showToast(grouptitle + "暂不可插入图片哦，快去加油升级吧");
            }
        }
    }

    public void setonImgNumListener(OnImgNumListener listener) {
        mImgNumListener = listener;
    }

    //更新右上角的数字
    private void updateBadgeNum(int num) {
        // While hideBadge is true, counts do not reach the badge; clearing it shows nothing until
        // the next count change.
        if (!hideBadge) {
            if (num > 0) {
                badge.setText(String.valueOf(num));
                badge.show();
            } else {
                badge.hide();
            }
        }
    }

    public void setHideBadge(boolean hideBadge) {
        this.hideBadge = hideBadge;
        if (hideBadge) {
            badge.hide();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_select_img: {
            // The outer listener runs on every tap, before the toggle and whatever the permission.
            if (mOnImgSelectClickListener != null) {
                mOnImgSelectClickListener.onClick(v);
            }

            // The panel's visibility is the toggle state: hidden means this tap opens it.
            boolean showPanel = rvImageDocker.getVisibility() != VISIBLE;
            if (showPanel) {
                if (canPostImage()) {
                    openPanel();
                } else {
                    showCannotPostImgDialog(getContext(), grouptitle);
                }
            } else {
                hidePanel();
            }
        }
        break;
        default:
            break;
        }
    }

    /**
     * 是否可以发送图片
     * @return true：有权限（ignoreLevelCheck有效时，这里一直返回true）
     */
    private boolean canPostImage() {
        return ignoreLevelCheck || canPostImageCurrentLevel;
    }

    /**
     * 显示不能发送图片的弹窗
     */
    private void showCannotPostImgDialog(final Context context, String grouptitle) {
        CommonDialogStyle2Fragment dialogFragment = new CommonDialogStyle2Fragment();
        dialogFragment.setTitle("快去加油升级吧")
            .setMessage(grouptitle + "暂不可插入图片哦，快去加油升级吧")
            .setLeftButtonText("我知道了")
            .setLeftButtonTextColor(ContextCompat.getColor(getContext(), R.color.common_title_color))
            .setRightButtonText("立即升级")
            .setOnDialogButtonClickListener((dialog, isLeft) -> {
                // Only the right button, "立即升级", opens the upgrade page; the left button just
                // closes the dialog.
                if (!isLeft) {
                    CommonActivity.openUrl(context, UPGRADE_INSTRUCTIONS);
                }
            });
        // The context must be a FragmentActivity, or this cast throws.
        dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "upgrade_dialogFragment");
    }

    //region listener===========================================================================
    /**
     * 图片选择按钮点击时进行监听
     */
    public interface OnImgSelectBtnClickListener {
        void onClick(View v);
    }

    private OnPanelStateChangedListener onPanelListener;

    public interface OnPanelStateChangedListener {
        void onPanelStateChanged(ImageSelectView selector, boolean isOpen);
    }

    public void setOnPanelListener(OnPanelStateChangedListener listener) {
        onPanelListener = listener;
    }
    //endregion
}
