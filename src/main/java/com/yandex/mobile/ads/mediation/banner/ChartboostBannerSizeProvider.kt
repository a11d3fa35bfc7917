/*
 * Maps server or local dimensions to one of Chartboost's predefined banner sizes. The server size
 * is used only when all four values exist and the local size is at least as large in both
 * dimensions; otherwise the local size is tried. A missing dimension, or one larger than the
 * screen reported by ChartboostScreenSizeProvider, gives null. Otherwise the first predefined size
 * whose dimensions fit inside the chosen area is returned, or null if none fits.
 */
package com.yandex.mobile.ads.mediation.banner

import android.content.Context
import com.chartboost.sdk.ads.Banner
import com.yandex.mobile.ads.mediation.base.ChartboostDataParser
import com.yandex.mobile.ads.mediation.base.ChartboostScreenSizeProvider

internal class ChartboostBannerSizeProvider(private val screenSizeProvider: ChartboostScreenSizeProvider) {

    fun getBannerSize(context: Context, mediationDataParser: ChartboostDataParser): Banner.BannerSize? {
        val serverWidth: Int? = mediationDataParser.getServerWidth()
        val serverHeight: Int? = mediationDataParser.getServerHeight()
        val localWidth: Int? = mediationDataParser.getLocalWidth()
        val localHeight: Int? = mediationDataParser.getLocalHeight()
        // Example: server 320x50 with local 728x90 uses 320x50. Local 300x250 with server 320x50
        // fails the width check, so 300x250 is used.
        return if (isSizeRangeValid(serverWidth, serverHeight, localWidth, localHeight)) {
            findBannerSize(context, serverWidth, serverHeight)
        } else {
            findBannerSize(context, localWidth, localHeight)
        }
    }

    private fun isSizeRangeValid(
            serverWidth: Int?,
            serverHeight: Int?,
            localWidth: Int?,
            localHeight: Int?): Boolean = (
            serverWidth != null &&
                    serverHeight != null &&
                    localWidth != null &&
                    localHeight != null &&
                    localWidth >= serverWidth &&
                    localHeight >= serverHeight
            )

    private fun findBannerSize(context: Context, width: Int?, height: Int?): Banner.BannerSize? {
        if ((width == null) || (height == null)) {
            return null
        }

        val screenWidth: Int = screenSizeProvider.getWidth(context)
        val screenHeight: Int = screenSizeProvider.getHeight(context)
        if ((width > screenWidth) || (height > screenHeight)) {
            return null
        }

        // Checked in this order, and the first fitting entry wins. An area that cannot hold
        // LEADERBOARD falls through to MEDIUM, then to STANDARD.
        val priority: Array<Banner.BannerSize> = arrayOf(
            Banner.BannerSize.LEADERBOARD,
            Banner.BannerSize.MEDIUM,
            Banner.BannerSize.STANDARD
        )

        for (size in priority) {
            if (fitsBannerSize(width, height, size)) {
                return size
            }
        }
        return null
    }

    /**
     * A size fits when the available width and height are each at least its own; equal values
     * count as a fit.
     */
    private fun fitsBannerSize(width: Int, height: Int, size: Banner.BannerSize): Boolean = (
            (height >= size.height) && (width >= size.width)
            )
}
