// Stand-in for DragPhotoView (com.wc.dragphoto.widget, not served by Maven Central): an ImageView for
// a full-screen photo that can be dragged. Dragging moves it and shrinks it (not below the minimum
// scale); released far enough it reports exit, otherwise it springs back. A tap reports tap and click.
// The enter and exit animations move it between its thumbnail's place on screen and full size.
package com.wc.dragphoto.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class DragPhotoView extends ImageView {

    private static final long DURATION = 300;

    private float minScale = 0.5f;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean longPressed;
    private final int touchSlop;
    private OnDragListener dragListener;
    private OnTapListener tapListener;
    private OnExitListener exitListener;

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragPhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    public void setOnExitListener(OnExitListener listener) {
        exitListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                longPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                    cancelLongPress();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    float scale = Math.max(minScale, 1 - Math.abs(dy) / Math.max(1, getHeight()));
                    setTranslationX(dx);
                    setTranslationY(dy);
                    setScaleX(scale);
                    setScaleY(scale);
                    if (dragListener != null) {
                        dragListener.onDrag(this, dx, dy);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                cancelLongPress();
                setPressed(false);
                if (dragging) {
                    dragging = false;
                    float range = Math.abs(getTranslationY());
                    if (range > getHeight() / 6f && exitListener != null) {
                        exitListener.onExit(this, getTranslationX(), getTranslationY(), range, getWidth(), getHeight());
                    } else {
                        animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(DURATION).start();
                    }
                    return true;
                }
                if (!longPressed && Math.abs(event.getRawX() - downX) <= touchSlop && Math.abs(event.getRawY() - downY) <= touchSlop) {
                    if (tapListener != null) {
                        tapListener.onTap(this);
                    }
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(DURATION).start();
                }
                break;
        }
        // The ImageView handles long presses; taps are handled on ACTION_UP above.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean performLongClick() {
        longPressed = true;
        return super.performLongClick();
    }

    /** From the thumbnail's place and size (already set as translation and scale) to full size. */
    public void performEnterAnimation(float scaleX, float scaleY) {
        setScaleX(scaleX);
        setScaleY(scaleY);
        animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(DURATION).start();
    }

    /** Back to the thumbnail at (x, y) of size w by h on screen, then finishes the activity. */
    public void performExitAnimation(Activity activity, int x, int y, int w, int h) {
        animateTo(activity, x, y, w, h);
    }

    /** Same as performExitAnimation, from wherever the photo is now. */
    public void finishWithAnimation(Activity activity, int x, int y, int w, int h) {
        animateTo(activity, x, y, w, h);
    }

    private void animateTo(final Activity activity, int x, int y, int w, int h) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // getLocationOnScreen includes the current translation; take it off to get the resting place.
        float centerX = location[0] - getTranslationX() + getWidth() / 2f;
        float centerY = location[1] - getTranslationY() + getHeight() / 2f;
        float scaleX = getWidth() == 0 ? 0 : (float) w / getWidth();
        float scaleY = getHeight() == 0 ? 0 : (float) h / getHeight();
        animate().translationX(x + w / 2f - centerX).translationY(y + h / 2f - centerY)
                .scaleX(scaleX).scaleY(scaleY).setDuration(DURATION)
                .withEndAction(() -> {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                })
                .start();
    }

    public interface OnDragListener {
        void onDrag(DragPhotoView view, float moveX, float moveY);
    }

    public interface OnTapListener {
        void onTap(DragPhotoView view);
    }

    public interface OnExitListener {
        void onExit(DragPhotoView view, float translateX, float translateY, float range, float width, float height);
    }
}
