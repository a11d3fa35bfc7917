package com.yandex.mobile.ads.mediation.base;

/**
 * Configuration of the Unity Ads load manager (uab) and its load listener (UnityAdsLoadListenerRegistry).
 */
public class UnityAdsLoadConfig {
}
