// Stand-in for the Yandex Mobile Ads SDK's SizeInfo: the banner size (dp) the publisher asked for.
package com.yandex.mobile.ads.base;

import android.content.Context;

public class SizeInfo {
    private final int width;
    private final int height;

    public SizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int calculateWidth(Context context) {
        return width;
    }

    public int calculateHeight(Context context) {
        return height;
    }
}
