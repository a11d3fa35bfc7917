// Stand-in for the StartApp SDK's Ad: an ad and, after a failure, its error message.
package com.startapp.sdk.adsbase;

public class Ad {
    public enum AdType {
        NON_VIDEO
    }

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    protected void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
