/*
 * Writes privacy and mediation metadata into the Unity Ads SDK and then starts its initialization
 * for a game id, with the listener receiving the SDK's result. Every metadata commit in the method
 * comes before the UnityAds.initialize call.
 */
package com.yandex.mobile.ads.mediation.base;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;

class UnityAdsInitializer {

    @NonNull
    private final UnityAdsMetaDataHelper metaDataHelper;

    public UnityAdsInitializer(@NonNull final UnityAdsMetaDataHelper metaDataHelper) {
        this.metaDataHelper = metaDataHelper;
    }

    public void initialize(@NonNull final Activity activity,
                           @NonNull final String gameId,
                           @NonNull final IUnityAdsInitializationListener listener,
                           @NonNull final UnityAdsExtrasHelper extrasHelper) {
        final MetaData metaData = new MetaData(activity);

        final Boolean ageRestrictedUser = extrasHelper.getAgeRestrictedUser();
        if (ageRestrictedUser != null) {
            // The age-restricted flag is stored under the non-behavioral user key; absent flags
            // write nothing for their key.
            metaData.set("user.nonbehavioral", ageRestrictedUser);
            metaData.commit();
        }

        final Boolean userConsent = extrasHelper.getUserConsent();
        if (userConsent != null) {
            // Consent goes through its own MetaData object and commit, separate from the age flag
            // above.
            final MetaData gdprMetaData = new MetaData(activity);
            gdprMetaData.set("gdpr.consent", userConsent);
            gdprMetaData.commit();
        }

        final MediationMetaData mediationMetaData = new MediationMetaData(activity);
        // Identifies the mediating layer to the SDK by name and adapter version.
        mediationMetaData.setName("Yandex");
        // Same literal as the adapter version in UnityAdsAdapterInfoProvider; change both together.
        mediationMetaData.setVersion("4.4.1.0");
        mediationMetaData.commit();

        UnityAds.initialize(activity, gameId, listener);
    }

}
