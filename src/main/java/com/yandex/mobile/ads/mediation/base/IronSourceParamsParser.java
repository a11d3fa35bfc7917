package com.yandex.mobile.ads.mediation.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class IronSourceParamsParser {

    @NonNull
    private final Map<String, Object> objectParams;
    @NonNull
    private final Map<String, String> stringParams;

    public IronSourceParamsParser(@NonNull Map<String, Object> objectParams,
                                  @NonNull Map<String, String> stringParams) {
        this.objectParams = objectParams;
        this.stringParams = stringParams;
    }

    /**
     * Whether a user should receive age-restricted ads.
     *
     * @return whether a user age restricted. Returns null, if this setting has not yet been provided.
     */
    @Nullable
    public Boolean getAgeRestrictedUser() {
        Object isAgeRestricted = objectParams.get("age_restricted_user");
        return isAgeRestricted instanceof Boolean ? (Boolean) isAgeRestricted : null;
    }

    /**
     * Parses IronSource credentials from mediation parameters.
     *
     * @return parsed credentials or null if credentials cannot be resolved successfully
     */
    @Nullable
    public IronSourceCredentials getCredentials() {
        IronSourceCredentials credentials = null;
        String appKey = stringParams.get("app_key");
        String instanceId = stringParams.get("instance_id");

        // Both direct keys must be non-empty; otherwise composite_id is tried and the direct
        // values are dropped.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(instanceId)) {
            credentials = new IronSourceCredentials(appKey, instanceId);
        } else {
            String compositeId = stringParams.get("composite_id");
            if (compositeId != null) {
                // Format is appKey/instanceId: "k/7" gives key "k" and instance "7". Parts past
                // the second are ignored, "/7" passes an empty key through, and "k/" yields null.
                String[] credentialsArray = compositeId.split("/");
                if (credentialsArray.length > 1) {
                    credentials = new IronSourceCredentials(credentialsArray[0], credentialsArray[1]);
                }
            }
        }

        return credentials;
    }

    @Nullable
    public Boolean getUserConsent() {
        Object userConsent = objectParams.get("user_consent");
        return userConsent instanceof Boolean ? (Boolean) userConsent : null;
    }
}
