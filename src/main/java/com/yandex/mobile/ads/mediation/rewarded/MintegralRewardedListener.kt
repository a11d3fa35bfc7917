/*
 * Forwards Mintegral reward-video callbacks to MediatedRewardedAdapterListener. Loading is
 * reported complete only on the video-load callback, not on the general load success, and a
 * missing error message is replaced with a fixed text. On close, a reward is sent before
 * dismissal, and only when the view was complete.
 */
package com.yandex.mobile.ads.mediation.rewarded

import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.yandex.mobile.ads.mediation.base.MintegralErrorFactory

internal class MintegralRewardedListener(
    private val listener: MediatedRewardedAdapterListener,
    private val errorFactory: MintegralErrorFactory
) : RewardVideoListener {

    override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds?) {
        listener.onRewardedAdLoaded()
    }

    /**
     * Readiness is signalled by onVideoLoadSuccess instead, so the loaded event fires once.
     */
    override fun onLoadSuccess(mBridgeIds: MBridgeIds?) = Unit

    override fun onVideoLoadFail(mBridgeIds: MBridgeIds?, errorMessage: String?) {
        listener.onRewardedAdFailedToLoad(
            errorFactory.createInvalidRequestError(
                errorMessage ?: "Failed to load ad"
            )
        )
    }

    /**
     * Showing the ad also counts as the impression, so both events fire together.
     */
    override fun onAdShow(mBridgeIds: MBridgeIds?) {
        listener.onRewardedAdShown()
        listener.onAdImpression()
    }

    override fun onAdClose(
        mBridgeIds: MBridgeIds?,
        rewardInfo: RewardInfo?
    ) {
        // A null rewardInfo or an incomplete view skips onRewarded entirely, but dismissal still
        // follows.
        if (rewardInfo?.isCompleteView == true) {
            // The reward is null unless the amount parses as an Int and the name is non-null: "10"
            // with name "coins" gives MediatedReward(10, "coins"), while "ten" or a null name
            // sends onRewarded(null).
            listener.onRewarded(
                rewardInfo.rewardAmount.toIntOrNull()?.let { amount ->
                    rewardInfo.rewardName?.let { name ->
                        MediatedReward(
                            amount,
                            name
                        )
                    }
                }
            )
        }
        // Dismissal comes after the reward, so the listener sees the reward before the ad closes.
        listener.onRewardedAdDismissed()
    }

    override fun onShowFail(mBridgeIds: MBridgeIds?, errorMessage: String?) {
    }

    override fun onVideoComplete(mBridgeIds: MBridgeIds?) {
    }

    override fun onEndcardShow(mBridgeIds: MBridgeIds?) {
    }

    override fun onVideoAdClicked(mBridgeIds: MBridgeIds?) {
        listener.onRewardedAdClicked()
        listener.onRewardedAdLeftApplication()
    }
}
