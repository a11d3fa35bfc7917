package ru.coloring.book;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for sizing the banner.
 */
public final class ScreenUtil {

    public static final ScreenUtil INSTANCE = new ScreenUtil();

    private ScreenUtil() {
    }

    /**
     * The current screen width in dp.
     */
    public int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels over density gives dp, rounded: 1080 px at density 2.625 gives about 411 dp.
        return Math.round(metrics.widthPixels / metrics.density);
    }
}
