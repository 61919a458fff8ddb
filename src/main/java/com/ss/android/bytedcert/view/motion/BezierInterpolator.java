/*
 * Supplies an easing curve for animators by evaluating the y part of a cubic Bezier, using the
 * input fraction directly as the curve parameter.
 */
package com.ss.android.bytedcert.view.motion;

import android.animation.TimeInterpolator;

public class BezierInterpolator implements TimeInterpolator {
    private final float controlX1;
    private final float controlY1;
    private final float controlX2;
    private final float controlY2;

    public BezierInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        this.controlX1 = controlX1;
        this.controlY1 = controlY1;
        this.controlX2 = controlX2;
        this.controlY2 = controlY2;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) cubicBezier(input, controlX1, controlY1, controlX2, controlY2);
    }

    // Evaluates only the y component of the curve, with end points fixed at 0 and 1
    private double cubicBezier(double t, double p0, double p1, double p2, double p3) {
        double mt = 1 - t;
        // With controlY1 = 0 and controlY2 = 1 this becomes 3t^2 - 2t^3: input 0.5 gives 0.375 +
        // 0.125 = 0.5, and input 0.25 gives 0.15625.
        return mt * mt * mt * 0 + 3 * mt * mt * t * p1 + 3 * mt * t * t * p3 + t * t * t * 1;
    }
}
