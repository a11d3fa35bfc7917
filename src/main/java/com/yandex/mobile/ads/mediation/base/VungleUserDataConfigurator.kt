package com.yandex.mobile.ads.mediation.base

/**
 * User data settings of Vungle; the loader applies consent and COPPA itself.
 */
internal class VungleUserDataConfigurator
