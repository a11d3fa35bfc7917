// Stand-in for the Yandex Mobile Ads SDK's AdRuntimeContext: what the publisher's request carries (banner size).
package com.yandex.mobile.ads.impl;

import com.yandex.mobile.ads.base.SizeInfo;

public class AdRuntimeContext {
    private final SizeInfo sizeInfo;

    public AdRuntimeContext(SizeInfo sizeInfo) {
        this.sizeInfo = sizeInfo;
    }

    public SizeInfo getSizeInfo() {
        return sizeInfo;
    }
}
