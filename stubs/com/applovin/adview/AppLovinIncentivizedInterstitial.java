// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial: showing an ad reports displayed, the reward
// verified, the video played through, then hidden.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial {
    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void show(AppLovinAd ad, Context context, AppLovinAdRewardListener rewardListener,
            AppLovinAdVideoPlaybackListener videoListener, AppLovinAdDisplayListener displayListener,
            AppLovinAdClickListener clickListener) {
        // Fires every callback at once with nothing shown and always grants the reward, while the
        // SDK plays the video first.
        displayListener.adDisplayed(ad);
        videoListener.videoPlaybackBegan(ad);
        rewardListener.userRewardVerified(ad, Collections.emptyMap());
        videoListener.videoPlaybackEnded(ad, 100, true);
        displayListener.adHidden(ad);
    }
}
