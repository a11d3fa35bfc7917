package com.yandex.mobile.ads.mediation.base;

/**
 * Metadata helper of the Unity Ads initializer (UnityAdsInitializer).
 */
class UnityAdsMetaDataHelper {
}
