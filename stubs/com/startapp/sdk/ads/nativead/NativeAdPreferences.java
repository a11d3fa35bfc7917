// Stand-in for the StartApp SDK's NativeAdPreferences: a native request's options.
package com.startapp.sdk.ads.nativead;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.model.AdPreferences;

/**
 * Options are only stored and never sent anywhere, unlike the real SDK's request options.
 */
public class NativeAdPreferences extends AdPreferences {
    private int adsNumber;
    private boolean autoBitmapDownload;
    private Ad.AdType type;
    private int primaryImageSize;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        this.autoBitmapDownload = autoBitmapDownload;
        return this;
    }

    public NativeAdPreferences setType(Ad.AdType type) {
        this.type = type;
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        this.primaryImageSize = primaryImageSize;
        return this;
    }
}
