/*
 * Selects one of Vungle's predefined banner sizes from MediationExtras dimensions. The server size
 * is used when all four values exist and the local width and height are each at least the
 * server's; otherwise the local size is used. A missing dimension, or one larger than the screen
 * from VungleScreenSizeProvider, gives null. Otherwise the first predefined size that fits is
 * returned.
 */
package com.yandex.mobile.ads.mediation.banner

import android.content.Context
import com.vungle.warren.AdConfig
import com.yandex.mobile.ads.mediation.base.MediationExtras
import com.yandex.mobile.ads.mediation.base.VungleScreenSizeProvider

class VungleBannerSizeProvider {
    private val screenSizeProvider = VungleScreenSizeProvider()

    fun getAdSize(context: Context, mediationDataParser: MediationExtras): AdConfig.AdSize? {
        val serverWidth = mediationDataParser.serverWidth
        val serverHeight = mediationDataParser.serverHeight
        // The extras' plain width and height act as the local size.
        val localWidth = mediationDataParser.width
        val localHeight = mediationDataParser.height
        return if (isSizeRangeValid(serverWidth, serverHeight, localWidth, localHeight)) {
            findAdSize(context, serverWidth, serverHeight)
        } else {
            findAdSize(context, localWidth, localHeight)
        }
    }

    private fun isSizeRangeValid(
        serverWidth: Int?,
        serverHeight: Int?,
        localWidth: Int?,
        localHeight: Int?
    ) = (
        serverWidth != null &&
            serverHeight != null &&
            localWidth != null &&
            localHeight != null &&
            localWidth >= serverWidth &&
            localHeight >= serverHeight
        )

    private fun findAdSize(context: Context, width: Int?, height: Int?): AdConfig.AdSize? {
        if (width == null || height == null) {
            return null
        }

        val screenWidth: Int = screenSizeProvider.getWidth(context)
        val screenHeight: Int = screenSizeProvider.getHeight(context)
        if (width > screenWidth || height > screenHeight) {
            return null
        }

        // Checked in this order, and the first fit wins. An area too small for BANNER_LEADERBOARD
        // falls to BANNER, then to BANNER_SHORT; if none fits, the result is null.
        val priority = arrayOf(
            AdConfig.AdSize.BANNER_LEADERBOARD,
            AdConfig.AdSize.BANNER,
            AdConfig.AdSize.BANNER_SHORT
        )
        for (adSize in priority) {
            if (fitsAdSize(width, height, adSize)) {
                return adSize
            }
        }

        return null
    }

    /**
     * Equal dimensions count as a fit, so an area exactly the size of a predefined banner selects
     * it.
     */
    private fun fitsAdSize(width: Int, height: Int, adSize: AdConfig.AdSize) = height >= adSize.height && width >= adSize.width
}
