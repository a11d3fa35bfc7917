// Stand-in for the Yandex Mobile Ads SDK's MediatedAdController: a full-screen ad's load strategy that can also show.
package com.yandex.mobile.ads.impl;

public interface MediatedAdController extends AdLoadStrategy {
    boolean isLoaded();

    void showAd();
}
