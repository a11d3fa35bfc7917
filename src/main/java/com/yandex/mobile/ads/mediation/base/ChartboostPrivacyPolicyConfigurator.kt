package com.yandex.mobile.ads.mediation.base

/**
 * Privacy settings of Chartboost; the initializer adds the data-use consents itself.
 */
internal class ChartboostPrivacyPolicyConfigurator
