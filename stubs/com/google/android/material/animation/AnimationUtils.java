// Stand-in for Google Material's AnimationUtils: linear interpolation helpers.
package com.google.android.material.animation;

public class AnimationUtils {
    public static int lerp(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }

    /** Interpolates over [startFraction, endFraction]; holds the end values outside it. */
    public static float lerp(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
        if (fraction < startFraction) {
            return startValue;
        }
        if (fraction > endFraction) {
            return endValue;
        }
        return startValue + (fraction - startFraction) / (endFraction - startFraction) * (endValue - startValue);
    }
}
