/*
 * Gives empty bodies for both the Animator and the view Animation listener callbacks, so one
 * subclass can serve either animation system and override only what it needs. Nothing happens by
 * default, so an override need not call super.
 */
package com.evnotra.doctor.util;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * 同时兼容AnimatorListener和AnimationListener接口(只需要重写其中需要的部分)
 */
public class AnimationListenerAdapter implements Animator.AnimatorListener, Animation.AnimationListener {
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
