/*
 * When there is a left compound drawable, forces start gravity and shifts the whole canvas right
 * by half the free width, so the drawable, its padding and the text end up centred together.
 * Without a left drawable, the TextView draws unchanged.
 */
package com.evnotra.lib.utilandview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView that centres its left compound drawable and its text together as one block.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // measureText measures the whole text as one line, so wrapped text counts at its full
            // unbroken width.
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            canvas.save();
            // Example: a content width of 300, text 100, drawable 24 and padding 8 give a
            // bodyWidth of 132 and a shift of 84. A body wider than the content clamps to 0
            // instead of shifting left.
            canvas.translate(Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
