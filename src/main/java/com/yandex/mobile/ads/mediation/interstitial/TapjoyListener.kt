/*
 * Maps Tapjoy placement callbacks onto the mediated interstitial adapter listener. Loading spans
 * two steps: a successful request reports a failure only when no content is available, and loaded
 * is reported later from onContentReady once the placement says its content is ready. Show, click
 * and dismiss are forwarded, with a click also reported as leaving the application. Purchase and
 * reward requests are ignored.
 */
package com.yandex.mobile.ads.mediation.interstitial

import com.tapjoy.TJActionRequest
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.yandex.mobile.ads.mediation.base.TapjoyErrorFactory
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener

internal class TapjoyListener(
    private val adapterListener: MediatedInterstitialAdapterListener,
    private val errorFactory: TapjoyErrorFactory,
) : TJPlacementListener {
    /**
     * A ready callback whose placement still reports no ready content is treated as a load failure
     * with a fixed message.
     */
    override fun onContentReady(placement: TJPlacement) {
        if (placement.isContentReady) {
            adapterListener.onInterstitialLoaded()
        } else {
            adapterListener.onInterstitialFailedToLoad(
                errorFactory.createInvalidRequestError("Failed to load ad")
            )
        }
    }

    override fun onRequestSuccess(placement: TJPlacement) {
        // A successful request with content available does nothing here, because the loaded signal
        // comes from onContentReady.
        if (!placement.isContentAvailable) {
            adapterListener.onInterstitialFailedToLoad(errorFactory.createErrorWithMessage())
        }
    }

    /**
     * The Tapjoy error message becomes the text of an invalid-request error.
     */
    override fun onRequestFailure(placement: TJPlacement, error: TJError) =
        adapterListener.onInterstitialFailedToLoad(
            errorFactory.createInvalidRequestError(error.message)
        )

    override fun onContentDismiss(placement: TJPlacement?) =
        adapterListener.onInterstitialDismissed()

    override fun onContentShow(placement: TJPlacement?) =
        adapterListener.onInterstitialShown()

    override fun onClick(placement: TJPlacement?) =
        adapterListener.onInterstitialClicked()
            .also { adapterListener.onInterstitialLeftApplication() }

    override fun onPurchaseRequest(
        placement: TJPlacement?,
        request: TJActionRequest?,
        productId: String?,
    ) = Unit

    override fun onRewardRequest(
        placement: TJPlacement,
        request: TJActionRequest,
        itemId: String,
        quantity: Int,
    ) = Unit
}
