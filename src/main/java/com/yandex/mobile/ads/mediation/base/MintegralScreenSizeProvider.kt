package com.yandex.mobile.ads.mediation.base

/**
 * Screen size source of the Mintegral banner size provider, which measures the screen itself.
 */
class MintegralScreenSizeProvider
