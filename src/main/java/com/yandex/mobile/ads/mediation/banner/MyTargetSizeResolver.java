package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.ads.MyTargetView;
import com.yandex.mobile.ads.mediation.base.MyTargetMediationParams;
import com.yandex.mobile.ads.mediation.base.MyTargetScreenSizeCalculator;

/**
 * Picks a myTarget banner size from the mediation parameters, or null when none fits.
 */
class MyTargetSizeResolver {

    @NonNull
    private final MyTargetScreenSizeCalculator sizeCalculator = new MyTargetScreenSizeCalculator();

    /**
     * Returns myTarget size equal to or less than target size but not smaller than min size. Returns null if there
     * are no fitting myTarget sizes.
     *
     * @param context used to obtain display metrics.
     * @param params  mediation request parameters.
     * @return equal to or less than target size but not smaller than min size. Returns null if
     * there are no fitting myTarget sizes.
     */
    @Nullable
    public MyTargetView.AdSize getMyTargetAdSize(@NonNull final Context context,
                                                 @NonNull final MyTargetMediationParams params) {
        Integer minWidth = params.getMinWidth();
        Integer minHeight = params.getMinHeight();

        Integer targetWidth = params.getWidth();
        Integer targetHeight = params.getHeight();
        // Same choice as the other resolvers: with all four values present and the target at least
        // the min, the min size is tried; otherwise the target is tried.
        boolean useTargetSize = minWidth != null && minHeight != null &&
                targetWidth != null && targetHeight != null &&
                targetWidth >= minWidth &&
                targetHeight >= minHeight;

        return useTargetSize
                ? createFittingMyTargetSize(context, minWidth, minHeight)
                : createFittingMyTargetSize(context, targetWidth, targetHeight);
    }

    /**
     * Creates [MyTargetView.AdSize] for the passed size if it fits the device screen.
     * Returns null if size is larger than screen size or height is less than 50.
     *
     * @param context used to read current screen size
     * @param width   width in dp required for [MyTargetView.AdSize]
     * @param height  height in dp required for [MyTargetView.AdSize]
     * @return [MyTargetView.AdSize] or null if size is larger than screen size or height is less than 50.
     */
    @Nullable
    private MyTargetView.AdSize createFittingMyTargetSize(@NonNull final Context context,
                                                          @Nullable final Integer width,
                                                          @Nullable final Integer height) {
        // Null dimensions, or a size larger than the screen, give null.
        boolean useSpecifiedSize = width != null && height != null &&
                width <= sizeCalculator.calculateCurrentWidth(context) &&
                height <= sizeCalculator.calculateCurrentHeight(context);

        // Predefined sizes are used where they match; otherwise a size for the current orientation is requested.
        MyTargetView.AdSize myTargetSize = null;
        if (useSpecifiedSize) {
            if (width == 728 && height == 90) {
                myTargetSize = MyTargetView.AdSize.ADSIZE_728x90;
            } else if (width == 320 && height == 50) {
                myTargetSize = MyTargetView.AdSize.ADSIZE_320x50;
            } else if (width == 300 && height == 250) {
                myTargetSize = MyTargetView.AdSize.ADSIZE_300x250;
            } else if (height >= 50) {
                myTargetSize =
                        MyTargetView.AdSize.getAdSizeForCurrentOrientation(width, height, context);
            }
        }

        return myTargetSize;
    }
}
