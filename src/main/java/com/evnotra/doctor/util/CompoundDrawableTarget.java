/*
 * Glide target that puts a loaded drawable on one side of a TextView as a compound drawable. The
 * constructor converts the requested dp size to pixels once; Glide asks getSize for that size
 * before loading, and onResourceReady passes the result to setDrawable, which picks the side from
 * position.
 */
package com.evnotra.doctor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;

public class CompoundDrawableTarget extends BaseTarget {
    private int position;
    private final int width;
    private final int height;
    private TextView textView;

    /**
     * The raw Object is cast to Drawable, so the request must decode to a Drawable.
     */
    @Override
    public void onResourceReady(@NonNull Object o, Transition transition) {
        setDrawable((Drawable) o, transition);
    }

    public CompoundDrawableTarget(TextView textView, int position, int width, int height) {
        // Sizes arrive in dp and are stored in pixels; at density 2.0, 24dp is stored as 48px.
        this.width= dpToPx(textView.getContext(),width);
        this.height=dpToPx(textView.getContext(),height);
        this.textView = textView;
        this.position = position;
    }

    public void setDrawable(@NonNull Drawable resource, Transition<? super Drawable> transition) {
        // 0 is left, 1 top, 2 right and 3 bottom, matching the argument order of
        // setCompoundDrawablesWithIntrinsicBounds; any other value leaves the TextView unchanged.
        // The drawable keeps its intrinsic bounds, not the requested size.
        switch (position){
            case 0:{
                textView.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                break;
            }
            case 1:{
                textView.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null);
                break;
            }
            case 2:{
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
                break;
            }
            case 3:{
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, resource);
                break;
            }
        }
    }

    /**
     * For 15dp at density 1.5 the product 22.5 plus 0.5 is 23.0, which the int cast truncates to
     * 23.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f); // +0.5f 是为了四舍五入
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        // A dp size of 0 becomes 0px and fails here, so callers must pass positive sizes.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                    + " width: " + width + " and height: " + height + ", either provide dimensions in the"
                    + " constructor or call override()");
        }
        cb.onSizeReady(width, height);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        // Do nothing, this class does not retain SizeReadyCallbacks and so cannot remove them.
    }
}
