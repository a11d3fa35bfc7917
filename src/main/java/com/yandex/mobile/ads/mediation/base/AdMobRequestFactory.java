/*
 * Builds an AdMob AdRequest from values read through an AdMobParamsParser. The content URL and
 * context tags go onto the request builder, and an explicit false consent adds an AdMobAdapter
 * extras bundle. The age-restriction flag is written into the global MobileAds request
 * configuration, so each createAdRequest call changes process-wide AdMob state as well as
 * returning a request.
 */
package com.yandex.mobile.ads.mediation.base;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.List;

/**
 * Utility class for creating AdRequest instances to be used for loading AdMob ads.
 */
public class AdMobRequestFactory {
    @NonNull
    private final AdMobParamsParser parameters;

    public AdMobRequestFactory(@NonNull AdMobParamsParser parameters) {
        this.parameters = parameters;
    }

    /**
     * Creates an instance of AdRequest to be used for loading AdMob ads.
     *
     * @return created AdRequest
     */
    @NonNull
    public AdRequest createAdRequest() {
        Bundle extras;
        AdRequest.Builder builder = new AdRequest.Builder();

        // Data usage settings
        String contentUrl = parameters.getAdmobContentUrl();
        if (contentUrl != null) {
            builder.setContentUrl(contentUrl);
        }

        // Each context tag becomes a separate keyword; a missing or empty list adds none.
        List<String> requestKeywords = parameters.getContextTags();
        if (requestKeywords != null) {
            for (String keyword : requestKeywords) {
                builder.addKeyword(keyword);
            }
        }

        // Privacy
        Boolean userConsent = parameters.getUserConsent();
        if (userConsent != null) {
            // Only explicit false consent adds the bundle with "npa" set to "1"; true or missing
            // consent adds no extras.
            if (!userConsent) {
                extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
        }

        Boolean isAgeRestricted = parameters.getAgeRestrictedUser();
        // A missing flag still writes this unspecified value below, replacing any tag set earlier
        // in the global configuration.
        int tagForChildDirectedTreatment = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
        if (isAgeRestricted != null) {
            tagForChildDirectedTreatment = isAgeRestricted ?
                    RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE;
        }

        // Copies the current global configuration and changes only the child-directed tag, keeping
        // its other settings.
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        return builder.build();
    }
}
