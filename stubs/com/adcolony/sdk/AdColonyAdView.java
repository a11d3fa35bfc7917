// Stand-in for the AdColony SDK's AdColonyAdView: a banner view.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AdColonyAdView extends FrameLayout {
    public AdColonyAdView(Context context) {
        super(context);
    }

    public boolean destroy() {
        removeAllViews();
        return true;
    }
}
