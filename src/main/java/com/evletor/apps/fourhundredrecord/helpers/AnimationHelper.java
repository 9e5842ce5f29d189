/*
 * Loads a view animation from a resource id and starts it on the given view in one static call.
 */
package com.evletor.apps.fourhundredrecord.helpers;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Shared animation helper methods.
 *
 */
public class AnimationHelper {

    public static void startViewAnimation(Context context, View viewToAnimate, int animationId) {

        Animation animation = AnimationUtils.loadAnimation(context, animationId);

        viewToAnimate.startAnimation(animation);
    }
}
