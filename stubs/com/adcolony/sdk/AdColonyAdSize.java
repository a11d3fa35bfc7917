// Stand-in for the AdColony SDK's AdColonyAdSize: a banner size in dp.
package com.adcolony.sdk;

public class AdColonyAdSize {
    private final int width;
    private final int height;

    public AdColonyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
