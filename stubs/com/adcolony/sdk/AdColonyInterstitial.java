// Stand-in for the AdColony SDK's AdColonyInterstitial: a loaded full-screen ad; showing it reports opened, the
// reward to the reward listener (when one is set), then closed.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean used;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Events fire at once; AdColony plays the ad first.
     */
    public boolean show() {
        if (used) {
            return false;
        }
        used = true;
        listener.onOpened(this);
        AdColonyRewardListener rewardListener = AdColony.getRewardListener();
        if (rewardListener != null) {
            rewardListener.onReward(new AdColonyReward(1, "reward"));
        }
        listener.onClosed(this);
        return true;
    }

    public boolean destroy() {
        used = true;
        return true;
    }
}
