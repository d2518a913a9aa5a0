package com.android.battery.ui;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * RotateAnimations
 * <ul>
 *     <li>Method <b>animRotate()</b> return animation for view rotation</li>
 * </ul>
 */
public class RotateAnimations {

    /**
     * Method animate rotation of view, repeating endlessly
     *
     * @param duration duration of one full turn in milliseconds
     * @param counterclockwise true rotates from 0 to 360 degrees, false from 360 to 0 degrees
     * @return RotateAnimation
     */
    public static RotateAnimation animRotate(int duration, boolean counterclockwise) {
        // Pivot is the view's own centre on both axes.
        RotateAnimation rotate;
        if (counterclockwise) {
            rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        else {
            rotate = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        // Linear interpolation keeps the speed constant, so repeated turns join without easing
        // pauses.
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(duration);
        return rotate;
    }
}
