// Stand-in for com.yandex.mobile.ads.banner.AdSize: a banner's width and height in dp.
package com.yandex.mobile.ads.banner;

public final class AdSize {
    /** Height in dp of a sticky banner. */
    private static final int STICKY_HEIGHT = 50;

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public static AdSize stickySize(int width) {
        return new AdSize(width, STICKY_HEIGHT);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
