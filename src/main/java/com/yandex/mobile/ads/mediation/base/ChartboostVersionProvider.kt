package com.yandex.mobile.ads.mediation.base

/**
 * Version source of Chartboost network info, which reads the SDK version itself.
 */
class ChartboostVersionProvider
