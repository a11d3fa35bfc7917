/*
 * Forwards Tapjoy placement and video callbacks to MediatedRewardedAdapterListener. A load can end
 * at two points. A successful request with no content available fails at once. A request with
 * content waits for onContentReady, which reports loaded if the placement is ready and a load
 * failure otherwise. Rewards are reported on video completion, without an amount or name.
 */
package com.yandex.mobile.ads.mediation.rewarded

import com.tapjoy.TJActionRequest
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.TJPlacementVideoListener
import com.yandex.mobile.ads.mediation.base.TapjoyErrorFactory

internal class TapjoyRewardedListener(
    private val listener: MediatedRewardedAdapterListener,
    private val errorFactory: TapjoyErrorFactory
) : TJPlacementListener, TJPlacementVideoListener {

    override fun onContentDismiss(tjPlacement: TJPlacement?) {
        listener.onRewardedAdDismissed()
    }

    override fun onContentShow(tjPlacement: TJPlacement?) {
        listener.onRewardedAdShown()
    }

    override fun onRequestSuccess(tjPlacement: TJPlacement) {
        // A successful request alone never reports loaded; when content is available, nothing is
        // sent here and onContentReady decides.
        if (!tjPlacement.isContentAvailable) {
            listener.onRewardedAdFailedToLoad(errorFactory.createErrorWithMessage())
        }
    }

    override fun onRequestFailure(tjPlacement: TJPlacement, tjError: TJError) {
        // The Tapjoy error message is passed through as the invalid-request error text.
        listener.onRewardedAdFailedToLoad(errorFactory.createInvalidRequestError(tjError.message))
    }

    override fun onContentReady(tjPlacement: TJPlacement) {
        if (tjPlacement.isContentReady) {
            listener.onRewardedAdLoaded()
        } else {
            // Content that is signalled but not ready fails with a fixed message.
            listener.onRewardedAdFailedToLoad(errorFactory.createInvalidRequestError("Failed to load ad"))
        }
    }

    override fun onPurchaseRequest(
        tjPlacement: TJPlacement?,
        tjActionRequest: TJActionRequest?,
        s: String?
    ) = Unit

    override fun onVideoStart(tjPlacement: TJPlacement) = Unit

    /**
     * The reward signal comes from onVideoComplete instead of this request.
     */
    override fun onRewardRequest(
        placement: TJPlacement,
        request: TJActionRequest,
        itemId: String,
        quantity: Int
    ) = Unit

    override fun onClick(tjPlacement: TJPlacement?) {
        listener.onRewardedAdClicked()
        listener.onRewardedAdLeftApplication()
    }

    override fun onVideoError(placement: TJPlacement, message: String) = Unit

    override fun onVideoComplete(placement: TJPlacement) {
        // Completing the video counts as earning the reward, with a null amount and name.
        listener.onRewarded(null)
    }
}
