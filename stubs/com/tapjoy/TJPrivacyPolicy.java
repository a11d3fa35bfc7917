// Stand-in for the Tapjoy SDK's TJPrivacyPolicy: keeps the consent and age flags it is given.
package com.tapjoy;

public class TJPrivacyPolicy {
    private String userConsent;
    private boolean belowConsentAge;

    public void setUserConsent(String userConsent) {
        this.userConsent = userConsent;
    }

    public void setBelowConsentAge(boolean belowConsentAge) {
        this.belowConsentAge = belowConsentAge;
    }
}
