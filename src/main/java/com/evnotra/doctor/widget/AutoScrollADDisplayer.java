/*
 * Shows an advertising slot as a looping image pager with page dots that advances by itself when
 * it holds more than one image. setAdvertise is the entry point: it clears the old state, turns
 * the slot's parallel urls, links and tid lists into AdItem pages, sizes the view from the slot's
 * place string, then starts the timer. AdPagerAdapter reports a count of 1000 times the image
 * count and maps each position back with a modulo, so the pager can start in the middle and be
 * swiped either way. Page views are recycled through a stack shared by destroyItem and
 * instantiateItem.
 */
package com.evnotra.doctor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.Advertise;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.RxTimerUtil;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.view.CirclePageIndicator;
import com.evnotra.lib.utilandview.view.ViewPagerWithListView;
import com.evnotra.lib.utilandview.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AutoScrollADDisplayer extends RelativeLayout {

    /**
     * Width-to-height ratios used by setViewHeight: the view's height becomes its width divided by
     * the slot's ratio, e.g. 1080 px / 2.4 = 450 px.
     */
    public static final float SCALE_AD_TYPE_HOME = 2.4f;//广告底图缩放比例
    public static final float SCALE_AD_TYPE_HOME_LUCKPREGNANCY = 1.8f;//广告底图缩放比例 (顶部求孕)

    private static final float SCALE_AD_TYPE_SLIDESHOW = 2.4f;//广告底图缩放比例
    private static final float SCALE_AD_TYPE_PREGNANCE_GIFT = 2.4f;//广告底图缩放比例 (孕期福利)
    private static final float SCALE_AD_TYPE_GROUP_LIST = 2.4f;//广告底图缩放比例
    private static final float SCALE_AD_TYPE_FOOTER = 2.4f;//广告底图缩放比例
    /**
     * A wide strip: 1080 px / 3.5555556 ≈ 303.7, cut to 303 px by the int cast.
     */
    private static final float SCALE_AD_TYPE_PERSONAL = 3.5555556f;//广告底图缩放比例 (个人中心/设置)
    private static final float SCALE_AD_TYPE_POST_DETAIL = 3.5555556f;//广告底图缩放比例 (帖子详情)
    private static final float SCALE_AD_TYPE_CATEGORY = 3.5555556f;//广告底图缩放比例 (帖子分类)
    private static final float SCALE_AD_TYPE_CLINIC = 3.5555556f;//广告底图缩放比例 (诊所)
    private static final float SCALE_AD_TYPE_MALL_HOME = 2.4f;//广告底图缩放比例 (商城)
    private static final float SCALE_AD_TYPE_INDEX_ENTRY = 6.8f;
    private static final float SCALE_AD_TAG_SLIDESHOW = 4.0f;
    public static final float SCALE_AD_SERVICE_SLIDESHOW = 3.0f;
    private static final String TAG = "AutoScrollADDisplayer";
    /**
     * Default for displayTime and delayTime; displayTime goes to postDelayed, so it is in
     * milliseconds.
     */
    private static final long DEFAULT_DISPLAY_TIME = 3000;

    /**
     * Compared with equals in setAdvertise so the same slot is not rebuilt; null after reset.
     */
    private Advertise mAdvertise;//广告位数据
    public CirclePageIndicator cpi;
    private Context context;
    private ViewPagerWithListView vp;
    /**
     * Hidden at creation; only setCloseBtnClickListener shows it.
     */
    private ImageView mIvClose;
    private AdPagerAdapter maxAdapter;

    private long displayTime = DEFAULT_DISPLAY_TIME;
    private long delayTime = DEFAULT_DISPLAY_TIME;
    /**
     * When true, newly created page views are RoundedImageView with 8 dp corners; recycled views
     * keep whatever type they already have.
     */
    private boolean isRoundCorner = false;

    private Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() == VISIBLE) {
                if (isCanScroll()) {
                    int index = 1;
                    if (vp.getCurrentItem() < maxAdapter.getCount()) {
                        index = vp.getCurrentItem() + 1;
                    }
                    vp.setCurrentItem(index);
                    postDelayed(autoScroll, displayTime);
                }
            }
        }
    };
    public boolean isStoreAD() {
        // bindItem uses this to stop the link from opening for the "mall_home" slot.
        return mAdvertise != null && "mall_home".equals(mAdvertise.place);
    }

    public AutoScrollADDisplayer(Context context) {
        super(context);
        init(context);
    }

    public AutoScrollADDisplayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoScrollADDisplayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The indicator hookup is posted so it runs once the view is attached, and it is skipped in
     * the layout editor preview. The real count is still 0 here; applyAdvDateToView connects it
     * again with the real number.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.l_auto_scroll_ad_displayer, this);
        vp = (ViewPagerWithListView) findViewById(R.id.vpAd);
        mIvClose = (ImageView) findViewById(R.id.iv_ad_close);
        mIvClose.setVisibility(GONE);
        cpi = (CirclePageIndicator) findViewById(R.id.cpi1);
        maxAdapter = new AdPagerAdapter();
        vp.setAdapter(maxAdapter);
        if (!isInEditMode()) {
            post(() -> cpi.setViewPagerAndRealCount(vp, maxAdapter.getRealCount()));
        }

    }

    /**
     * A null slot clears everything and stops scrolling; an equal slot returns early so the page
     * position and timer are kept. Otherwise reset runs first to stop the old timer and empty the
     * adapter, and startScroll runs last because it checks the new item count.
     */
    public void setAdvertise(@Nullable Advertise adv) {
        if (adv == null) {
            reset();
            return;
        }
        if (adv.equals(mAdvertise)) {
            return;
        }

        reset();
        mAdvertise = adv;
        applyAdvDateToView(adv);
        setViewHeight(adv.place);
        startScroll();
    }

    private void reset() {
        stopScroll();
        maxAdapter.clear();
        mAdvertise = null;
    }

    /**
     * Builds one page per non-empty url, taking link and tid from the same index; a null link
     * becomes "" and a null tid 0. Example: urls ["a", "", "c"] gives two pages, using the data at
     * index 0 and index 2.
     */
    private void applyAdvDateToView(@NonNull Advertise adv) {
        List<AdItem> list = new ArrayList<>();
        for (int i = 0; i < adv.urls.size(); i++) {
            String url = Tools.getOrNull(adv.urls, i);
            String link = Tools.getOrNull(adv.links, i);
            Integer tid = Tools.getOrNull(adv.tid, i);
            if (!TextUtils.isEmpty(url)) {
                list.add(new AdItem(tid == null ? 0 : tid, url, link));
            }
        }

        // Replaces all items. The jump that follows lands mid-range: 3 images give page 1500 of
        // 3000, and 1500 % 3 = 0 shows the first image. With one image the count is 1 and
        // ViewPager clamps page 500 to 0.
        maxAdapter.setData(list, true);
        cpi.setViewPagerAndRealCount(vp, maxAdapter.getRealCount());
        // A single item is not scrolled, so its page dots are hidden; several items show them.
        cpi.setVisibility(isCanScroll() ? VISIBLE : INVISIBLE);

        // 初始位置放在中间，可以前后循环滑动
        vp.setCurrentItem(maxAdapter.getRealCount() * 500, false);
    }

    /**
     * ImageView等比例缩放
     *
     * @param place 广告位标识
     */
    private void setViewHeight(final String place) {
        // Posted so getWidth() holds the measured width. A place not listed keeps the height
        // already in the layout params. place must be non-null, since a switch on a null String
        // throws NullPointerException.
        post(() -> {
            ViewGroup.LayoutParams params = getLayoutParams();
            int height = params.height;
            int width = getWidth();
            switch (place) {
                case "groupList":
                    height = (int) (width / SCALE_AD_TYPE_GROUP_LIST);
                    break;
                case "forumHome":
                    height = (int) (width / SCALE_AD_TYPE_HOME);
                    break;
                case "personal":
                case "threadDetail_ivf":
                case "threadDetail":
                case "setting":
                    height = (int) (width / SCALE_AD_TYPE_PERSONAL);
                    break;
                case "footer":
                    height = (int) (width / SCALE_AD_TYPE_FOOTER);
                    break;
                case "slideshow":
                    height = (int) (width / SCALE_AD_TYPE_SLIDESHOW);
                    break;
                case "category":
                    height = (int) (width / SCALE_AD_TYPE_CATEGORY);
                    break;
                case "pregnancyGift":
                    height = (int) (width / SCALE_AD_TYPE_PREGNANCE_GIFT);
                    break;
                case "home_topPregnancy":
                    height = (int) (width / SCALE_AD_TYPE_HOME_LUCKPREGNANCY);
                    break;
                case "clinic":
                    height = (int) (width / SCALE_AD_TYPE_CLINIC);
                    break;
                case "mall_home":
                    height = (int) (width / SCALE_AD_TYPE_MALL_HOME);
                    break;
                case "index_slideshow":
                    height = (int) (width / SCALE_AD_TYPE_INDEX_ENTRY);
                    break;
                case "tag_slideshow":
                    height = (int) (width / SCALE_AD_TAG_SLIDESHOW);
                    break;
                case "service_slideshow":
                    height = (int) (width / SCALE_AD_SERVICE_SLIDESHOW);
                    break;
                default:
                    break;
            }
            // setLayoutParams requests a new layout with the computed height.
            params.height = height;
            setLayoutParams(params);
        });
    }

    @Nullable
    public Advertise getAdvertise() {
        return mAdvertise;
    }

    public void setCloseBtnClickListener(View.OnClickListener listener) {
        mIvClose.setVisibility(VISIBLE);
        mIvClose.setOnClickListener(listener);
    }

    /**
     * One image gives a count of 1, so there is no page to move to.
     */
    private boolean isCanScroll() {
        return maxAdapter.getRealCount() > 1;
    }

    /**
     * 开始自动滚动，计时时间为{@link #delayTime}
     */
    public void startScroll() {
        // Cancelling first keeps only one timer running when startScroll is called again, as
        // setAdvertise does. Each tick does nothing while this view is not VISIBLE.
        stopScroll();
        if (isCanScroll()) {
            RxTimerUtil.startTimer(delayTime, (tick1) -> {
                if (getVisibility() == View.VISIBLE) {// 首先判断自己是否可见
                    if (isCanScroll()) {
                        // vp的当前页小于适配器的count时，index为当前页+1；否则回到第0页
                        int index = vp.getCurrentItem() >= maxAdapter.getCount() ? 0 : vp.getCurrentItem() + 1;

                        // Example: with 3 images, from page 1500 the pager moves to 1501 and shows
                        // image 1501 % 3 = 1.
                        vp.setCurrentItem(index);
                    }
                }
            });
        }
    }

    public void stopScroll() {
        RxTimerUtil.cancelTimer();
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * startScroll reads this when it starts the timer, so a change applies from the next
     * startScroll call onward.
     */
    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * Null url or link are stored as ""; a tid of 0 means there is no post to open.
     */
    private static class AdItem {
        int tid;
        String url;
        String link;

        AdItem(int tid, @Nullable String url, @Nullable String link) {
            this.tid = tid;
            this.url = url == null ? "" : url;
            this.link = link == null ? "" : link;
        }
    }

    private class AdPagerAdapter extends PagerAdapter {

        private List<AdItem> items = new ArrayList<>();
        private LinkedList<ImageView> recycledViews = new LinkedList<>();

        /**
         * refresh true drops the old items first, false appends. Together with getItemPosition
         * returning POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page.
         */
        void setData(List<AdItem> items, boolean refresh) {
            if (refresh) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }


        /**
         * Also empties the recycle stack, so the next pages come fresh from obtainImageView.
         */
        void clear() {
            setData(Collections.emptyList(), true);
            recycledViews.clear();
            notifyDataSetChanged();
        }

        int getRealCount() {
            return items.size();
        }

        /**
         * 0 items → 0, 1 item → 1 with no looping, n items → n × 1000, e.g. 3 images → 3000
         * positions.
         */
        @Override
        public int getCount() {
            return items.isEmpty() ? 0 :
                    items.size() == 1 ? 1 :
                            // 一组广告数，循环滚动
                            items.size() * 1000;
        }

        /**
         * Every page is rebuilt on notifyDataSetChanged, so a new ad never keeps the old images.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page object is the ImageView itself, as isViewFromObject expects, so it can be
            // cast and pushed for reuse.
            ImageView view = (ImageView) object;
            container.removeView(view);
            recycledViews.push(view);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView view = obtainImageView();
            // Example: position 1501 with 3 items binds items[1].
            bindItem(items.get(position % items.size()), view);
            container.addView(view, 0);
            return view;
        }

        /**
         * The most recently destroyed view is reused first. New views use FIT_XY so the image
         * fills the page that setViewHeight sized.
         */
        private ImageView obtainImageView() {
            if (!recycledViews.isEmpty()) {
                return recycledViews.pop();
            }
            ImageView view;
            if (isRoundCorner) {
                view = new RoundedImageView(context);
                ((RoundedImageView) view).setCornerRadius(DensityUtil.dip2px(8));
            } else {
                view = new ImageView(context);
            }
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            return view;
        }

        private void bindItem(AdItem item, ImageView view) {
            // The image is loaded at screen width. On click, a positive tid opens the post detail;
            // otherwise the link opens unless this is the store slot. The listener is set again on
            // every bind, so a reused view opens its new item.
            GlideHelper.with(view)
                    .load(item.url)
                    .targetWidth(DensityUtil.getScreenWidth())
                    .into(view);

            view.setOnClickListener(v -> {
                String url = item.link;
                int tid = item.tid;

                if (tid > 0) {
                    PostDetailFragment.launch(context, tid, false);
                } else if (!isStoreAD()) {
                    CommonActivity.openUrl(context, url);
                }
                onAdClicked();
            });
        }

        private void onAdClicked() {
        }
    }
}
