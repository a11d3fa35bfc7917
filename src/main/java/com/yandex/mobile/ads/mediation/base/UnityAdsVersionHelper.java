package com.yandex.mobile.ads.mediation.base;

/**
 * Version helper of the Unity Ads adapter info (UnityAdsAdapterInfoProvider).
 */
class UnityAdsVersionHelper {
}
