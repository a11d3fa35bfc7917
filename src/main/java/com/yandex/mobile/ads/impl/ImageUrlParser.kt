package com.yandex.mobile.ads.impl

import org.json.JSONObject

class ImageUrlParser {
    // The image's "url" must be an http(s) address.
    @Throws(ParseException::class)
    fun parseUrl(json: JSONObject): String {
        val url = json.optString("url")
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw ParseException("Invalid image url: '$url'")
        }
        return url
    }
}
