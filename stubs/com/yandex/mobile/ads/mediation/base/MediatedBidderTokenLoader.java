// Stand-in for the Yandex Mobile Ads SDK's MediatedBidderTokenLoader: an adapter that can load its network's bidder token.
package com.yandex.mobile.ads.mediation.base;

import android.content.Context;

import java.util.Map;

public interface MediatedBidderTokenLoader {
    void loadBidderToken(Context context, Map<String, String> extras, MediatedBidderTokenLoadListener listener);
}
