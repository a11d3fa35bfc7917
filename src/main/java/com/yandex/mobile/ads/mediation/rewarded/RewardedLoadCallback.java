package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.impl.ImpressionDataProvider;
import com.yandex.mobile.ads.impl.MediatedAdLoader;
import com.yandex.mobile.ads.impl.MediatedAdapterError;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadController;

/**
 * Bridges rewarded adapter callbacks to the mediation loader and the rewarded ad controller. A
 * failure makes the loader move on to the next network.
 */
class RewardedLoadCallback implements MediatedRewardedAdapterListener {

    @NonNull
    private final RewardedAdLoadController controller;
    @NonNull
    private final MediatedAdLoader<MediatedRewardedAdapter, MediatedRewardedAdapterListener> loader;
    @NonNull
    private final ImpressionDataProvider impressionDataProvider;

    public RewardedLoadCallback(
            @NonNull final RewardedAdLoadController controller,
            @NonNull final MediatedAdLoader<MediatedRewardedAdapter, MediatedRewardedAdapterListener> loader) {
        this.controller = controller;
        this.loader = loader;
        // Built once per callback from the same loader that receives the events.
        this.impressionDataProvider = new ImpressionDataProvider(loader);
    }

    @Override
    public void onRewardedAdLoaded() {
        // The loader is told before the controller.
        loader.onAdLoaded(controller.getContext());
        controller.onAdLoaded();
    }

    @Override
    public void onRewardedAdFailedToLoad(@NonNull final AdRequestError error) {
        // Only the code and description of the error are carried into the adapter error.
        final MediatedAdapterError adapterError =
                new MediatedAdapterError(error.getCode(), error.getDescription());
        // A load failure goes only to the loader; the controller is not told here.
        loader.onAdFailedToLoad(controller.getContext(), adapterError, this);
    }

    /**
     * When the loader tracks impressions on show, the impression is reported here and the
     * adapter's own impression is ignored.
     */
    @Override
    public void onRewardedAdShown() {
        loader.onAdShown(controller.getContext());
        controller.onAdShown();
        // With on-show tracking, each shown call reports exactly one impression, and
        // onAdImpression is ignored.
        if (loader.tracksImpressionOnShow()) {
            reportImpression();
        }
    }

    @Override
    public void onRewardedAdDismissed() {
        // Dismissal goes only to the controller; the loader is not told.
        controller.onAdDismissed();
    }

    @Override
    public void onRewardedAdClicked() {
        loader.onAdClicked(controller.getContext());
    }

    @Override
    public void onRewardedAdLeftApplication() {
        // Leaving the application goes only to the controller; the click itself reaches the loader
        // through onRewardedAdClicked.
        controller.onLeftApplication();
    }

    /**
     * A null reward means the network did not say what it grants.
     */
    @Override
    public void onRewarded(@Nullable final MediatedReward reward) {
        controller.onRewarded(reward);
    }

    @Override
    public void onAdImpression() {
        // Skipped so an impression is not reported both on show and from the adapter.
        if (loader.tracksImpressionOnShow()) {
            return;
        }
        reportImpression();
    }

    private void reportImpression() {
        // The loader is told before the controller, which gets the impression data.
        loader.onAdImpression(controller.getContext());
        controller.onImpression(impressionDataProvider.getImpressionData());
    }
}
