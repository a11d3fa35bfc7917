/*
 * Exception thrown by the image parsers, carrying only a message.
 */
package com.yandex.mobile.ads.impl

class ParseException(message: String) : Exception(message)
