/*
 * Plays a slide animation on a view and sets its visibility once the animation ends: id 2 runs the
 * downward animation and then hides the view with GONE, and id 1 runs the upward one and then
 * makes it VISIBLE.
 */
package com.evnotra.doctor.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evnotra.doctor.R;

public class ViewFlipHelper {

    /**
     * view 隐藏或出现动画
     * @param id 功能实现id
     */
    public static void flipView(final View view, final int id) {
        int anim;
        if (id == 2){
            anim = R.anim.flping_down;
        }else if (id == 1){
            anim = R.anim.flping_up;
        }else {
            // Any other id uses resource 0, and the listener then changes no visibility.
            anim = 0;
        }
        Animation aida = AnimationUtils.loadAnimation(view.getContext(), anim);
        aida.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only after the animation ends, so a view being hidden stays
                // visible while it slides.
                if (id == 2) {
                    view.setVisibility(View.GONE);
                } else if (id == 1) {
                    view.setVisibility(View.VISIBLE);
                }
                super.onAnimationEnd(animation);
            }
        });
        view.startAnimation(aida);

    }

}
