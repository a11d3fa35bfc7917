// Stand-in for the Yandex Mobile Ads SDK's MediatedAdapterError: an adapter's failure as the host records it.
package com.yandex.mobile.ads.impl;

public class MediatedAdapterError {
    private final int code;
    private final String description;

    public MediatedAdapterError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
