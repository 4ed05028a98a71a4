/*
 * Full-screen image viewer launched with a list of URLs plus the on-screen position and size of
 * each source thumbnail. Each URL gets a page holding a DragPhotoView and a progress bar. After
 * the first layout, the starting image is placed over its thumbnail and animated to full size.
 * Taps, back presses and drag-release animate the current page back toward its thumbnail. A long
 * press offers to save the image, and dragging or tapping toggles the status bar. imageUrls,
 * imageBeans and photoViews are all indexed by the same page position.
 */
package com.evnotra.doctor.ui.other.imagebrower;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.ui.base.SimpleBaseActivity;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.widget.dialog.CommonDialogStyle2Fragment;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.wc.dragphoto.widget.DragPhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowerActivity extends SimpleBaseActivity {

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * One entry per source view, read by page position in the entry, exit and close animations.
     */
    private ArrayList<ImageLocation> imageBeans;

    /**
     * Filled by initPages; entry i is the photo view inside page i.
     */
    private DragPhotoView[] photoViews;

    /**
     * Time of the last back key that onKeyDown let through, starting at 0 so the first press
     * always passes.
     */
    private long lastBackTime;
    private String[] imageUrls;
    /**
     * Tracks whether FLAG_FULLSCREEN is currently cleared; setBarsVisible is the only writer.
     */
    private boolean barsVisible;

    /**
     * Singular 单张
     */
    public static void startSingle(Context context, ImageView view, String url) {
        // Wraps one view and one URL as a list of one, opened at position 0.
        startBrowser(context, new ImageView[]{view}, new String[]{url}, 0);
    }

    public static void startList(Context context, List<ImageView> viewList, List<String> urlList, int initPosition) {
        startBrowser(context, viewList.toArray(new ImageView[viewList.size()]), urlList.toArray(new String[urlList.size()]), initPosition);
    }

    /**
     * Returns without launching when urls is null or empty. One ImageLocation is built per view,
     * and a null view gets the screen-centre fallback. Callers must pass as many views as urls,
     * because the viewer looks up both by the same position.
     */
    public static void startBrowser(Context context, ImageView[] views, String[] urls, int initPosition) {
        if (urls == null || urls.length == 0) {
            return;
        }
        Intent intent = new Intent(context, ImageBrowerActivity.class);
        ArrayList<ImageLocation> imageBeans = new ArrayList<>();
        for (ImageView view : views) {
            imageBeans.add(ImageLocation.fromView(view));
        }
        // These extra keys are read back in onCreate under the same names.
        intent.putParcelableArrayListExtra("imageBeans", imageBeans);
        intent.putExtra("init_Position", initPosition);
        intent.putExtra("imageUrls", urls);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResouce() {
        return R.layout.a_imagebrower;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing 0 and 0 removes the activity transition, so only the photo's own entry animation
        // is seen.
        overridePendingTransition(0, 0);   //关闭activity切换动画
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // The viewer starts full screen with the status bar hidden.
        setBarsVisible(false);

        Intent i = getIntent();
        final int initPosition = i.getIntExtra("init_Position", 0);
        imageUrls = i.getStringArrayExtra("imageUrls");
        imageBeans = i.getParcelableArrayListExtra("imageBeans");

        // page views
        photoViews = new DragPhotoView[imageUrls.length];

        // Fills photoViews before the layout listener below reads from it.
        initPages(initPosition);

        // Waits for the first layout, since the page view's size and screen position are zero
        // before then. The listener removes itself, so the entry animation runs only once.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; older devices use the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= 16) {
                    mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // 入场动画
                final int screenX = imageBeans.get(initPosition).screenX;
                final int screenY = imageBeans.get(initPosition).screenY;
                final int imageWidth = imageBeans.get(initPosition).width;
                final int imageHeight = imageBeans.get(initPosition).height;

                final DragPhotoView imageView = photoViews[initPosition];

                int[] counts1 = new int[2];
                imageView.getLocationOnScreen(counts1);

                float drawTargetHeight = imageView.getHeight();
                float drawTargetWidth = imageView.getWidth();

                // Example: a 200 px wide thumbnail and a 1000 px wide page view give scaleX 0.2.
                // The float divisor makes this a fractional division.
                final float scaleX = imageWidth / drawTargetWidth;
                final float scaleY = imageHeight / drawTargetHeight;

                final float location2X = counts1[0] + drawTargetWidth / 2;
                final float location2Y = counts1[1] + drawTargetHeight / 2;
                // Moves the view's centre onto the thumbnail's centre. With the thumbnail at x 100
                // and width 200, and the view centre at 540, transX = 100 + 100 - 540 = -340. The
                // imageWidth / 2 term is an integer division.
                final float transX = screenX + imageWidth / 2 - location2X;
                final float transY = screenY + imageHeight / 2 - location2Y;

                imageView.setTranslationX(transX);
                imageView.setTranslationY(transY);
                imageView.setScaleX(scaleX);
                imageView.setScaleY(scaleY);
                // Starts from the thumbnail transform just applied and animates toward the view's
                // normal size.
                imageView.performEnterAnimation(scaleX, scaleY);
                for (DragPhotoView photoView : photoViews) {
                    // The same horizontal entry factor is given to every page, not just the
                    // starting one.
                    photoView.setMinScale(scaleX);
                }
            }
        });
    }

    /**
     * 初始化Page
     */
    private void initPages(int initPosition) {
        // All pages are inflated and their images requested up front rather than as the user
        // pages.
        View[] pageViews = new View[photoViews.length];
        for (int i = 0; i < photoViews.length; i++) {
            View pageView = createPageView(imageUrls[i]);
            photoViews[i] = pageView.findViewById(R.id.dpv_1);
            pageViews[i] = pageView;
        }
        mViewPager.setAdapter(new PageViewAdapter(pageViews));
        // Set before the layout listener fires, so the current item matches the position that the
        // entry animation uses.
        mViewPager.setCurrentItem(initPosition);
    }

    /**
     * 创建Page
     */
    private View createPageView(String url) {
        // Not attached to the pager here; PageViewAdapter adds and removes each page itself.
        View inflate = LayoutInflater.from(this).inflate(R.layout.l_image_brower_item, mViewPager, false);
        DragPhotoView imageView = inflate.findViewById(R.id.dpv_1);
        ProgressBar progressBar = inflate.findViewById(R.id.pbProgress);

        loadImage(url, imageView, progressBar);

        // 点击监听
        imageView.setOnClickListener(view -> {
            finishWithAnimation2();
        });

        // 长按监听: an image not loaded yet, or not a bitmap (GIF), gives no bitmap to save.
        imageView.setOnLongClickListener(view -> {
            Drawable drawable = ((ImageView) view).getDrawable();
            showSaveDialog(drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null);
            return true;
        });

        // 拖拽监听
        imageView.setOnDragListener((view, x, y) -> {
            // The first drag shows the status bar, and a tap hides it again.
            if (!barsVisible) {
                setBarsVisible(true);
            }
        });
        imageView.setOnTapListener(v -> {
            if (barsVisible) {
                setBarsVisible(false);
            }
        });
        // Drag-release exits through playExitAnimation, which leaves the status bar as it is,
        // unlike the click path.
        imageView.setOnExitListener((v, x, y, range, width, height) -> playExitAnimation());

        return inflate;
    }


    // 退场动画
    private void playExitAnimation() {
        // Uses the current page's thumbnail location, so the image returns to wherever the user
        // has paged to.
        int currentItem = mViewPager.getCurrentItem();
        photoViews[currentItem].performExitAnimation(this, imageBeans.get(currentItem).screenX, imageBeans.get(currentItem).screenY,
                imageBeans.get(currentItem).width, imageBeans.get(currentItem).height);
    }

    private void finishWithAnimation2() {
        // Shows the status bar first, then animates the current page back to its thumbnail.
        if (!barsVisible) {
            setBarsVisible(true);
        }
        int currentItem = mViewPager.getCurrentItem();
        photoViews[currentItem].finishWithAnimation(this, imageBeans.get(currentItem).screenX, imageBeans.get(currentItem).screenY,
                imageBeans.get(currentItem).width, imageBeans.get(currentItem).height);
    }


    @Override
    public void onBackPressed() {
        // The back key reaches this method only through onKeyDown's throttle below.
        finishWithAnimation2();
    }


    /**
     * 显示图片
     */
    public void loadImage(String url, ImageView imageview, ProgressBar progressBar) {
        // Spaces are removed from the URL. A null or empty URL returns before any load and leaves
        // the progress bar showing.
        if (!TextUtils.isEmpty(url) && url.length() > 0) {
            url = url.replaceAll(" ", "");
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageview.setAdjustViewBounds(true);
        GlideHelper.with(this)
                .load(url)
                .applyDefaultOptions()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Hides the progress bar on both success and failure. Returning false lets
                        // Glide set the image or error as usual.
                        progressBar.setVisibility(View.GONE);

                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageview);
    }

    /**
     * 提示保存图片对话框
     */
    protected void showSaveDialog(@Nullable final Bitmap bitmap) {
        // A null bitmap, meaning the image has not loaded or is not a bitmap, shows no dialog.
        if (bitmap == null) {
            return;
        }

        CommonDialogStyle2Fragment dialogWaitCompletedExit = new CommonDialogStyle2Fragment();
        dialogWaitCompletedExit
                .setTitle("保存图片")
                .setMessage("要保存图片吗?")
                .setOnDialogButtonClickListener((dialog, isNegative) -> {
                    if (!isNegative) {
                        saveImage(bitmap);
                    }
                });
        // Shown under the tag saveDialog; the positive button triggers saveImage.
        Tools.showDialogReplacing(getSupportFragmentManager(), dialogWaitCompletedExit, "saveDialog");
    }

    /**
     * 保存图片到相册
     */
    private void saveImage(Bitmap bitmap) {
        // The file name uses the current time in seconds, so two saves within the same second get
        // the same name.
        String filePath = Tools.saveBitmapToPictures(this, bitmap, "Crazy_" + System.currentTimeMillis() / 1000 + ".png");
        // An empty path from the helper is treated as a failed save.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showToast("导出失败!请确保程序有足够权限!");
        } else {
            ToastUtil.showToast("已成功导出到相册!");
        }
    }

    /**
     * 设置状态栏（电池状态栏）的显示与隐藏
     *
     * @param visible 是否显示
     */
    private void setBarsVisible(boolean visible) {
        barsVisible = visible;
        if (visible) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Clears only the FLAG_FULLSCREEN bit and keeps the other window flags.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Sets FLAG_FULLSCREEN and keeps the other window flags.
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses within 3000 ms of the last one let through are consumed. Example: a
            // press at 0 s passes, at 1 s it is ignored, and at 3.5 s it passes again.
            if ((System.currentTimeMillis() - lastBackTime) <= 3000) {
                return true;
            }
            lastBackTime = System.currentTimeMillis();
        }
        return super.onKeyDown(keyCode, event);
    }

}
