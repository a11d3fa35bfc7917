package com.yandex.mobile.ads.mediation.base;

/**
 * Configuration of the Unity Ads load manager (UnityAdsLoadManager) and its load listener
 * (UnityAdsLoadListenerRegistry).
 */
public class UnityAdsLoadConfig {
}
