/*
 * Adapts Mintegral interstitial video callbacks to the mediated adapter listener. Loaded is
 * reported only when the video itself has loaded, not on the earlier load success, and a video
 * load failure becomes an invalid-request error. Show yields both shown and impression, a click
 * yields both clicked and left application, and close yields dismissed. Reward, completion, end
 * card and show-failure callbacks do nothing.
 */
package com.yandex.mobile.ads.mediation.interstitial

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.yandex.mobile.ads.mediation.base.MintegralErrorFactory
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener

internal class MintegralListener(
    private val adapterListener: MediatedInterstitialAdapterListener,
    private val errorFactory: MintegralErrorFactory,
) : InterstitialVideoListener {
    /**
     * The also block runs after onInterstitialShown returns, so shown always precedes impression.
     */
    override fun onAdShow(mBridgeIds: MBridgeIds?) = adapterListener.onInterstitialShown()
        .also { adapterListener.onAdImpression() }

    override fun onAdCloseWithIVReward(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) = Unit

    override fun onLoadSuccess(mBridgeIds: MBridgeIds?) = Unit

    override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds?) = adapterListener.onInterstitialLoaded()

    /**
     * A null SDK message falls back to the fixed text "Failed to load ad", so the error always
     * carries a description.
     */
    override fun onVideoLoadFail(mBridgeIds: MBridgeIds?, message: String?) {
        adapterListener.onInterstitialFailedToLoad(
            errorFactory.createInvalidRequestError(message ?: "Failed to load ad")
        )
    }

    override fun onAdClose(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) =
        adapterListener.onInterstitialDismissed()

    override fun onVideoAdClicked(mBridgeIds: MBridgeIds?) = adapterListener.onInterstitialClicked()
        .also { adapterListener.onInterstitialLeftApplication() }

    override fun onVideoComplete(mBridgeIds: MBridgeIds?) = Unit

    override fun onEndcardShow(mBridgeIds: MBridgeIds?) = Unit

    override fun onShowFail(mBridgeIds: MBridgeIds?, message: String?) = Unit
}
