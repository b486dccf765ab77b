/*
 * Loads the animation once in the constructor, lets setInterpolator and setFillAfter change it in
 * a chain, and starts it with startOn.
 */
package com.sytalor.todaybusiness.common.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Loads an animation resource, sets it up in a chain and starts it on a view.
 */
public class AnimationBuilder {
    private final Animation animation;

    public AnimationBuilder(Context context, int animRes) {
        // Loads the resource at once, so a missing resource fails here rather than in startOn.
        animation = AnimationUtils.loadAnimation(context, animRes);
    }

    public AnimationBuilder setInterpolator(Interpolator interpolator) {
        animation.setInterpolator(interpolator);
        return this;
    }

    public AnimationBuilder setFillAfter(boolean fillAfter) {
        // True keeps the view at the last frame's transform after the animation ends.
        animation.setFillAfter(fillAfter);
        return this;
    }

    public void startOn(View view) {
        // The same Animation object is started each time, so one builder used on several views
        // drives them all.
        view.startAnimation(animation);
    }
}
