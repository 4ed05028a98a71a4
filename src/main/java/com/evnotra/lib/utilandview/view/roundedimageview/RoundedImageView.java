/*
 * Clips the ImageView drawing to a rounded rectangle covering the whole view. The radius is set at
 * runtime through setCornerRadius, and a zero or negative radius skips the clip entirely.
 */
package com.evnotra.lib.utilandview.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners.
 */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    /**
     * Starts at 0, so the view draws like a plain ImageView until setCornerRadius is called.
     */
    private float cornerRadius;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param radius in pixels
     */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        // invalidate makes the next draw use the new radius.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        clip.reset();
        // The bounds ignore padding, so the corners are cut at the view's edge rather than the
        // image's.
        rect.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        // save and restore confine the clip to this view's own drawing.
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
