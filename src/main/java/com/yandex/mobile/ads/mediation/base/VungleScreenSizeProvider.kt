/*
 * Converts the display's pixel width and height to dp using the context's current DisplayMetrics.
 */
package com.yandex.mobile.ads.mediation.base

import android.content.Context
import kotlin.math.roundToInt

/**
 * The screen size in dp: pixels divided by density, rounded.
 */
class VungleScreenSizeProvider {

    fun getWidth(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        // roundToInt rounds to the nearest integer. For example, 1440 px at density 3.5 is 411.43,
        // which becomes 411.
        return (displayMetrics.widthPixels / displayMetrics.density).roundToInt()
    }

    fun getHeight(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        return (displayMetrics.heightPixels / displayMetrics.density).roundToInt()
    }
}
