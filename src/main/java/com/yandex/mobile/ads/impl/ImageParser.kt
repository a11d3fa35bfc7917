package com.yandex.mobile.ads.impl

import org.json.JSONObject

class ImageParser(private val imageUrlParser: ImageUrlParser) {
    // Width and height ("w", "h") are optional and default to 0.
    @Throws(ParseException::class)
    fun parseValue(json: JSONObject): ImageValue {
        // The url is checked first, so a ParseException means no width or height was read.
        val url = imageUrlParser.parseUrl(json)
        return ImageValue(url, json.optInt("w", 0), json.optInt("h", 0))
    }
}
