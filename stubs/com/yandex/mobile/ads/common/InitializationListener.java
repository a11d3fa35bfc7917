// Stand-in for com.yandex.mobile.ads.common.InitializationListener: told when MobileAds is initialized.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
