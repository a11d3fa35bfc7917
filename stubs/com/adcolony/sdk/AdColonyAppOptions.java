// Stand-in for the AdColony SDK's AdColonyAppOptions: keeps the privacy and mediation options set on it.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions {
    public static final String GDPR = "GDPR";
    public static final String COPPA = "COPPA";

    /**
     * Only stored here and read by nothing, while the SDK applies these options at configure.
     */
    private final Map<String, Object> options = new HashMap<>();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        options.put(framework + "_required", required);
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        options.put(framework + "_consent", consent);
        return this;
    }

    public AdColonyAppOptions setMediationNetwork(String name, String version) {
        options.put("mediation_network", name);
        options.put("mediation_network_version", version);
        return this;
    }
}
