/*
 * Example: 1080 px at density 2.625 gives 411.43, which is rounded to 411. The display metrics are
 * read fresh from the context's resources on every call, so nothing is cached between calls.
 */
package com.yandex.mobile.ads.mediation.base;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

/**
 * Calculates the current screen size in dp: pixels divided by density, rounded.
 */
public class AdMobScreenSizeCalculator {

    public int calculateCurrentWidth(@NonNull final Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(displayMetrics.widthPixels / displayMetrics.density);
    }

    public int calculateCurrentHeight(@NonNull final Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(displayMetrics.heightPixels / displayMetrics.density);
    }
}
