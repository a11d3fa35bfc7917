// Stand-in for the Yandex Mobile Ads SDK's banner AdSize: a width and height in dp (a sticky banner is 50 dp high).
package com.yandex.mobile.ads.banner;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize stickySize(int width) {
        return new AdSize(width, 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
