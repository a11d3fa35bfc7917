/*
 * Holds a parsed image: its url, width and height.
 */
package com.yandex.mobile.ads.impl

data class ImageValue(val url: String, val width: Int, val height: Int)
