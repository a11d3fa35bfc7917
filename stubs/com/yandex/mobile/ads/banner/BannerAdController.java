// Stand-in for the Yandex Mobile Ads SDK's BannerAdController: a banner's owner with the container its ad goes into.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.yandex.mobile.ads.impl.AdEventTracker;
import com.yandex.mobile.ads.impl.AdRuntimeContext;
import com.yandex.mobile.ads.impl.BaseAdController;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;

public class BannerAdController extends BaseAdController {
    private final ViewGroup containerView;
    private MediatedAdapterInfo adInfo;

    public BannerAdController(Context context, AdRuntimeContext runtimeContext, AdEventTracker eventTracker,
            ViewGroup containerView) {
        super(context, runtimeContext, eventTracker);
        this.containerView = containerView;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    public void setAdInfo(MediatedAdapterInfo adInfo) {
        this.adInfo = adInfo;
    }

    public MediatedAdapterInfo getAdInfo() {
        return adInfo;
    }
}
