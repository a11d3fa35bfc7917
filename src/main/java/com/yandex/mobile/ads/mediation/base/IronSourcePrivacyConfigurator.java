/*
 * Applies parsed IronSource privacy flags globally: consent through setConsent, and age
 * restriction as "is_child_directed" metadata with the text "true" or "false". Absent flags are
 * skipped.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;

public class IronSourcePrivacyConfigurator {

    public void applyPrivacySettings(@NonNull IronSourceParamsParser parsedParams) {
        Boolean userConsent = parsedParams.getUserConsent();
        if (userConsent != null) {
            IronSource.setConsent(userConsent);
        }
        Boolean isAgeRestricted = parsedParams.getAgeRestrictedUser();
        if (isAgeRestricted != null) {
            IronSource.setMetaData("is_child_directed", Boolean.toString(isAgeRestricted));
        }
    }
}
