// Stand-in for the AppLovin SDK's AppLovinAdView: a banner view that shows the ad rendered into it.
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAd;

public class AppLovinAdView extends View {
    private AppLovinAd ad;

    public AppLovinAdView(Context context) {
        super(context);
    }

    public void renderAd(AppLovinAd ad) {
        this.ad = ad;
        invalidate();
    }
}
