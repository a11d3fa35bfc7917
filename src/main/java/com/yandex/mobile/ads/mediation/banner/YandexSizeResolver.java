package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.mediation.base.AdRequestParams;
import com.yandex.mobile.ads.mediation.base.YandexScreenSizeCalculator;

/**
 * Picks a Yandex banner size from the request parameters, or null when none fits.
 */
class YandexSizeResolver {

    @NonNull
    private final YandexScreenSizeCalculator sizeCalculator = new YandexScreenSizeCalculator();

    public YandexSizeResolver() {
    }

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
    public AdSize getYandexAdSize(@NonNull Context context, @NonNull AdRequestParams adRequestParams) {
        YandexSizeResolver sizeResolver = new YandexSizeResolver();
        Integer minWidth = adRequestParams.getMinWidth();
        Integer minHeight = adRequestParams.getMinHeight();
        Integer targetWidth = adRequestParams.getWidth();
        Integer targetHeight = adRequestParams.getHeight();
        // When all four values are present and the target is at least the min, the min size is
        // tried; otherwise the target is tried. E.g. min 300x250 with target 320x480 tries
        // 300x250.
        boolean useTargetSize = minWidth != null &&
                minHeight != null &&
                targetWidth != null &&
                targetHeight != null &&
                targetWidth >= minWidth &&
                targetHeight >= minHeight;
        AdSize adSize = useTargetSize
                ? sizeResolver.createFittingYandexSize(context, minWidth, minHeight)
                : sizeResolver.createFittingYandexSize(context, targetWidth, targetHeight);

        return adSize;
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
    private AdSize createFittingYandexSize(@NonNull final Context context,
                                           @Nullable final Integer width,
                                           @Nullable final Integer height) {
        // Sizes wider or taller than the screen give null rather than being shrunk. E.g. 728x90 on
        // a screen 360 dp wide gives null.
        boolean useSpecifiedSize = width != null && height != null &&
                width <= sizeCalculator.calculateCurrentWidth(context) &&
                height <= sizeCalculator.calculateCurrentHeight(context);

        return useSpecifiedSize ? new AdSize(width, height) : null;
    }
}
