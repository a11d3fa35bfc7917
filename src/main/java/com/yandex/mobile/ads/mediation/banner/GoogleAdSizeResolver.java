package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdSize;
import com.yandex.mobile.ads.mediation.base.AdMobParamsParser;
import com.yandex.mobile.ads.mediation.base.AdMobScreenSizeCalculator;

/**
 * Picks an AdMob banner size from the mediation parameters, or null when none fits.
 */
class GoogleAdSizeResolver {
    @NonNull
    private final AdMobScreenSizeCalculator sizeCalculator = new AdMobScreenSizeCalculator();

    /**
     * Returns [AdSize] equal to or less than target size but not smaller than min size. Returns null if there
     * are no fitting [AdSize]s.
     *
     * @param context used to obtain display metrics.
     * @param params  mediation request parameters.
     * @return equal to or less than target size but not smaller than min size. Returns null if
     * there are no fitting [AdSize]s.
     */
    @Nullable
    public AdSize getGoogleAdSize(@NonNull final Context context,
                                  @NonNull final AdMobParamsParser params) {
        // Min sizes come from parseWidth/parseHeight; target sizes come from getWidth/getHeight.
        Integer minWidth = params.parseWidth();
        Integer minHeight = params.parseHeight();
        Integer targetWidth = params.getWidth();
        Integer targetHeight = params.getHeight();
        // When all four values are present and the target is at least the min, the min size is
        // tried; otherwise the target, possibly null, is tried. E.g. min 320x50 with target 728x90
        // tries 320x50.
        boolean useTargetSize = minWidth != null && minHeight != null &&
                targetWidth != null && targetHeight != null &&
                targetWidth >= minWidth &&
                targetHeight >= minHeight;

        return useTargetSize
                ? createFittingGoogleSize(context, minWidth, minHeight)
                : createFittingGoogleSize(context, targetWidth, targetHeight);
    }

    /**
     * Creates [AdSize] equal to or less than the passed size and matches device screen size.
     * Returns null if size is larger than screen size.
     *
     * @param context used to read current screen size
     * @param width   width in dp required for [AdSize]
     * @param height  height in dp required for [AdSize]
     * @return [AdSize] or null if size is larger than screen size.
     */
    @Nullable
    private AdSize createFittingGoogleSize(@NonNull final Context context,
                                           @Nullable final Integer width,
                                           @Nullable final Integer height) {
        // Null dimensions give null. A size larger than the screen is not shrunk to fit; it also
        // gives null.
        boolean useSpecifiedSize = width != null && height != null &&
                width <= sizeCalculator.calculateCurrentWidth(context) &&
                height <= sizeCalculator.calculateCurrentHeight(context);

        return useSpecifiedSize ? new AdSize(width, height) : null;
    }
}
