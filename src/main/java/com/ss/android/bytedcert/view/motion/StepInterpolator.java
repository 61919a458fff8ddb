/*
 * Snaps the animated value to its end: any input above 0 gives 1, while 0 or less gives 0.
 */
package com.ss.android.bytedcert.view.motion;

import android.animation.TimeInterpolator;

public class StepInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        if (input > 0) {
            return 1;
        }
        return 0;
    }
}
