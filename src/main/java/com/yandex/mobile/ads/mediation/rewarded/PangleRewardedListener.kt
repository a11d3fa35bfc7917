/*
 * Serves as both the Pangle load listener and the interaction listener for the loaded ad, and
 * forwards each event to MediatedRewardedAdapterListener. Load errors go through the error mapper.
 * A loaded ad is handed to loadedAdConsumer before the listener hears that it loaded.
 */
package com.yandex.mobile.ads.mediation.rewarded

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.yandex.mobile.ads.mediation.base.PangleErrorMapper

internal class PangleRewardedListener(
    private val listener: MediatedRewardedAdapterListener,
    private val errorFactory: PangleErrorMapper,
    private val loadedAdConsumer: PangleLoadedAdConsumer
) : TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    override fun onError(code: Int, message: String) {
        listener.onRewardedAdFailedToLoad(errorFactory.mapError(code, message))
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        if (ad != null) {
            // The ad is passed to the consumer first, so the consumer already has it by the time
            // onRewardedAdLoaded runs.
            loadedAdConsumer.consume(ad)
            listener.onRewardedAdLoaded()
        } else {
            // A null ad on the load callback counts as a failure rather than a success.
            listener.onRewardedAdFailedToLoad(errorFactory.createLoadFailedError())
        }
    }

    /**
     * A bar click counts as a click and as leaving the app.
     */
    override fun onAdVideoBarClick() {
        listener.onRewardedAdClicked()
        listener.onRewardedAdLeftApplication()
    }

    override fun onAdClose() {
        listener.onRewardedAdDismissed()
    }

    override fun onAdShow() {
        listener.onRewardedAdShown()
    }

    override fun onVideoComplete() {
    }

    override fun onRewardVerify(
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String,
        errorCode: Int,
        errorMessage: String
    ) {
        // Only a verified reward is forwarded, and errorCode and errorMessage are not read, so an
        // unverified reward produces no event.
        if (rewardVerify) {
            listener.onRewarded(MediatedReward(rewardAmount, rewardName))
        }
    }

    override fun onVideoError() {
    }

    override fun onRewardVideoCached() {
    }

    override fun onSkippedVideo() {
    }

    internal interface PangleLoadedAdConsumer {
        fun consume(ad: TTRewardVideoAd)
    }
}
