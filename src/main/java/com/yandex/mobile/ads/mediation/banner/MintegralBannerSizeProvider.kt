/*
 * Builds a banner AdSize from Mintegral request parameters. It prefers the server size when the
 * local size contains it and otherwise uses the local size. It works out the screen size itself
 * from display metrics and returns the chosen dimensions as they are, without snapping them to
 * predefined sizes. Null means a dimension is missing or the size is larger than the screen.
 */
package com.yandex.mobile.ads.mediation.banner

import android.content.Context
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.mediation.base.MintegralRequestParameters
import com.yandex.mobile.ads.mediation.base.MintegralScreenSizeProvider
import kotlin.math.roundToInt

internal class MintegralBannerSizeProvider(
    private val screenSizeProvider: MintegralScreenSizeProvider = MintegralScreenSizeProvider()
) {
    fun getBannerSize(context: Context, mediationDataParser: MintegralRequestParameters) : AdSize? {
        val serverWidth: Int? = mediationDataParser.serverWidth
        val serverHeight: Int? = mediationDataParser.serverHeight
        val localWidth: Int? = mediationDataParser.localWidth
        val localHeight: Int? = mediationDataParser.localHeight
        // Example: server 320x50 inside local 728x90 uses 320x50. If any of the four values is
        // null, the local pair is used, and a null there gives a null result.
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
        localHeight: Int?
    ): Boolean {
        return (
            serverWidth != null && serverHeight != null &&
                localWidth != null && localHeight != null &&
                localWidth >= serverWidth && localHeight >= serverHeight
                )
    }

    private fun findBannerSize(context: Context, width: Int?, height: Int?) : AdSize? {
        if (width == null || height == null) {
            return null
        }

        // Screen size in dp
        val screenWidth: Int = (
            context.resources.displayMetrics.widthPixels /
                context.resources.displayMetrics.density
        ).roundToInt()
        val screenHeight: Int = (
            context.resources.displayMetrics.heightPixels /
                context.resources.displayMetrics.density
        ).roundToInt()
        // Example: a screen 1080 px wide at density 2.625 is 411 dp wide after rounding, so a
        // width of 320 fits and a width of 728 returns null.
        return if (width <= screenWidth && height <= screenHeight) {
            AdSize(width, height)
        } else {
            null
        }
    }
}
