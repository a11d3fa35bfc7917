// Stand-in for com.yandex.mobile.ads.common.AdRequestError: why an ad did not load (code and description).
package com.yandex.mobile.ads.common;

public class AdRequestError {
    private final int mCode;
    private final String mDescription;

    public AdRequestError(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return "AdRequestError (code: " + mCode + ", description: " + mDescription + ")";
    }

    public static final class Code {
        public static final int UNKNOWN_ERROR = 0;
        public static final int INTERNAL_ERROR = 1;
        public static final int INVALID_REQUEST = 2;
        public static final int NETWORK_ERROR = 3;
        public static final int NO_FILL = 4;

        private Code() {
        }
    }
}
