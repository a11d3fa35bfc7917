/*
 * Forwards Mintegral banner events to the mediation adapter listener, and reports the banner view
 * given at construction as the loaded ad. Full-screen and close events are ignored.
 */
package com.yandex.mobile.ads.mediation.banner

import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import com.yandex.mobile.ads.mediation.banner.MediatedBannerAdapter.MediatedBannerAdapterListener
import com.yandex.mobile.ads.mediation.base.MintegralErrorFactory

internal class MintegralBannerListener(
    private val bannerView: MBBannerView,
    private val listener: MediatedBannerAdapterListener,
    private val errorFactory: MintegralErrorFactory
) : BannerAdListener {

    override fun closeFullScreen(ids: MBridgeIds?) {
        // Ignore this event
    }

    override fun onClick(ids: MBridgeIds?) {
        listener.onAdClicked()
    }

    override fun onCloseBanner(ids: MBridgeIds?) {
        // Ignore this event
    }

    override fun onLeaveApp(ids: MBridgeIds?) {
        listener.onAdLeftApplication()
    }

    override fun onLoadFailed(mBridgeIds: MBridgeIds?, message: String?) {
        // When the SDK gives no message, a generic text is used, so the error always carries a
        // description.
        listener.onAdFailedToLoad(errorFactory.createInvalidRequestError(message ?: "Failed to load ad"))
    }

    override fun onLoadSuccessed(ids: MBridgeIds?) {
        // The callback carries only ids, so the listener receives the view passed to the
        // constructor.
        listener.onAdLoaded(bannerView)
    }

    override fun onLogImpression(ids: MBridgeIds?) {
        listener.onAdImpression()
    }

    override fun showFullScreen(ids: MBridgeIds?) {
        // Ignore this event
    }
}
