package com.yandex.mobile.ads.mediation.base

/**
 * Source of the Pangle initialization config; the initializer builds its config itself.
 */
internal class PangleConfigProvider
