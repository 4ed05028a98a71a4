/*
 * Exercises the picture browser opened from a forum post with two images, running with
 * Robolectric's native graphics. The test seeds the post through the forum steps and opens it. It
 * taps the picture twice, then swipes to the second page, long-presses to save and drags down to
 * close. photo finds a pager page's photo view by its offset, and swipe plays a slow drag as a
 * stream of touch events.
 */
package com.evnotra.doctor.ui.other.imagebrower;

import static com.evnotra.doctor.ui.bbs.BbsSteps.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.bbs.BbsSteps;
import com.evnotra.doctor.ui.other.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBrowerActivityTest {

    /** Job: a post's picture opens the browser: swipe to the next picture, long press saves it, a drag down closes it. */
    @Test
    public void swipeSaveAndDragToClose() {
        AppTestSupport.server();
        BbsSteps.prepare(DOCTOR);
        String first = BbsSteps.seededImage();
        // A second image address made by swapping one part of the seeded one, so the post holds
        // two different pictures.
        String second = first.replace("FFCC80", "81C784");
        // nanoTime keeps the subject unique, so openPost finds this post and not one left by
        // another test in the same store.
        String subject = "两张图片的帖子" + System.nanoTime();
        BbsSteps.newPost(subject, "看图\n[img]" + first + "[/img][img]" + second + "[/img]");
        CommonActivity detail = BbsSteps.openPost(BbsSteps.openCommunityTab(), subject);

        ImageView picture = detail.findViewById(R.id.iv_content);
        // off Wi-Fi a picture comes from the cache only; a tap loads it, the next tap opens the browser
        picture.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> Boolean.TRUE.equals(picture.getTag(R.id.image_load_success))));
        picture.performClick();
        ImageBrowerActivity browser = BbsSteps.openNext(ImageBrowerActivity.class);
        ViewPager pager = browser.findViewById(R.id.viewpager);
        // Two [img] tags give two pages, and the browser opens on the first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Drags leftwards from 4/5 to 1/10 of the width, far enough to settle on the next page.
        swipe(pager, pager.getWidth() * 4 / 5, pager.getHeight() / 2, pager.getWidth() / 10, pager.getHeight() / 2);
        assertTrue(AppTestSupport.idleUntil(() -> pager.getCurrentItem() == 1));

        ImageView photo = photo(pager, 1);
        assertTrue(AppTestSupport.idleUntil(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        photo.performLongClick();
        // Confirms the prompt the long press brings up.
        BbsSteps.tap("确定");
        assertTrue(AppTestSupport.idleUntil(() -> "已成功导出到相册!".equals(ShadowToast.getTextOfLatestToast())));

        // A drag down from a third of the height to the bottom edge of the photo closes the
        // browser.
        swipe(photo, photo.getWidth() / 2, photo.getHeight() / 3, photo.getWidth() / 2, photo.getHeight());
        assertTrue(AppTestSupport.idleUntil(browser::isFinishing));
    }

    /** The photo view of the page at the position. */
    private static ImageView photo(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages sit side by side one pager width apart, so with a width of 1080 a page whose
            // left edge is at 1080 rounds to position 1.
            if (Math.round(page.getLeft() / (float) pager.getWidth()) == position) {
                return page.findViewById(R.id.dpv_1);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** A finger moving slowly from one point to another over the view. */
    private static void swipe(View view, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves 30 ms apart, each a tenth of the way, then the up at 330 ms, so the gesture
        // reads as a slow drag.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x1, y1, 0));
        // Lets the pager's scroll and any animation finish before the caller checks state.
        AppTestSupport.settle(500);
    }
}
