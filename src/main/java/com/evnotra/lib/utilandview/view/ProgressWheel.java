/*
 * Animates itself through onDraw: each frame advances the start angle by the elapsed time times
 * SPEED and, while visible, schedules the next frame, so no animator or thread is needed.
 * Visibility changes reset the frame clock.
 */
package com.evnotra.lib.utilandview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate spinner: an arc that turns by itself while the view is shown.
 */
public class ProgressWheel extends View {
    /** Degrees turned per second. */
    private static final float SPEED = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long lastFrame;
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF5E7EFF);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the oval by half the stroke keeps the thick arc inside the view's bounds.
        float half = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
            getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        long now = System.currentTimeMillis();
        // Stepping by elapsed time keeps the speed independent of the frame rate: 16 ms at 270°/s
        // adds 4.32°. A lastFrame of 0 marks the first frame after a reset, so the arc does not
        // jump.
        if (lastFrame > 0) angle = (angle + SPEED * (now - lastFrame) / 1000f) % 360;
        lastFrame = now;
        // The arc sweeps 270 degrees, leaving a 90-degree gap that makes the rotation visible.
        canvas.drawArc(oval, angle, 270, false, paint);
        if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Clearing lastFrame stops the time spent hidden from counting as one large step when the
        // view is shown again.
        lastFrame = 0;
        if (visibility == VISIBLE) invalidate();
    }
}
