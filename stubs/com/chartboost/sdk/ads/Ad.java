// Stand-in for the Chartboost SDK's Ad: an ad at a location that is cached, then shown.
package com.chartboost.sdk.ads;

public interface Ad {
    String getLocation();

    boolean isCached();

    void cache();

    void show();
}
