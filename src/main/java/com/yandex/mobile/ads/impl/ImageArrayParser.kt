/*
 * Turns a JSON array of image objects into a list of ImageValue by passing each element, in order,
 * to an ImageParser; the first element that fails to parse throws, and no partial list is
 * returned.
 */
package com.yandex.mobile.ads.impl

import org.json.JSONArray
import org.json.JSONException

class ImageArrayParser {
    private val imageParser: ImageParser = ImageParser(ImageUrlParser())

    @Throws(ParseException::class, JSONException::class)
    fun parseImages(jsonArray: JSONArray): List<ImageValue> {
        val imageAssets: MutableList<ImageValue> = mutableListOf()
        for (i in 0 until jsonArray.length()) {
            val imageAsset = imageParser.parseValue(jsonArray.getJSONObject(i))
            imageAssets.add(imageAsset)
        }
        return imageAssets
    }
}
