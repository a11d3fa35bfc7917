/*
 * Declares an empty final class that has no fields or methods.
 */
package com.yandex.mobile.ads.mediation.interstitial;

public final class InterstitialConstants {}
