/*
 * Chooses an AdColony banner size from server and local width and height. The server size is used
 * when all four values exist and the local size is at least as large in both dimensions; otherwise
 * the local size is used. The result is null when a chosen dimension is missing or is larger than
 * the screen size reported by AdColonyScreenSizeProvider.
 */
package com.yandex.mobile.ads.mediation.banner

import android.content.Context
import com.adcolony.sdk.AdColonyAdSize
import com.yandex.mobile.ads.mediation.base.AdColonyDataParser
import com.yandex.mobile.ads.mediation.base.AdColonyScreenSizeProvider

internal class AdColonyAdSizeProvider {

    private val screenSizeProvider = AdColonyScreenSizeProvider()

    fun getAdSize(
        context: Context,
        mediationDataParser: AdColonyDataParser
    ): AdColonyAdSize? {
        val serverWidth = mediationDataParser.getServerWidth()
        val serverHeight = mediationDataParser.getServerHeight()
        val localWidth = mediationDataParser.getLocalWidth()
        val localHeight = mediationDataParser.getLocalHeight()

        // Example: server 320x50 with local 728x90 gives 320x50. Server 728x90 with local 320x50,
        // or a missing server value, falls back to local 320x50.
        return if (isSizeRangeValid(serverWidth, serverHeight, localWidth, localHeight)) {
            createAdSize(context, serverWidth, serverHeight)
        } else {
            createAdSize(context, localWidth, localHeight)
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

    private fun createAdSize(context: Context, width: Int?, height: Int?): AdColonyAdSize? {
        if (width == null || height == null) {
            return null
        }

        val screenWidth = screenSizeProvider.getWidth(context)
        val screenHeight = screenSizeProvider.getHeight(context)

        // The requested size is never shrunk to fit the screen; if either dimension is too large,
        // the result is null.
        return if (width <= screenWidth && height <= screenHeight) {
            AdColonyAdSize(width, height)
        } else {
            null
        }
    }
}
