// Stand-in for com.yandex.mobile.ads.interstitial.InterstitialAd: plain; a load with an ad unit id reports loaded, show reports shown, an impression, then dismissed (no ad service here).
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private InterstitialAdEventListener mListener;
    private boolean mLoaded;
    private boolean mShowing;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean valid = !TextUtils.isEmpty(mAdUnitId);
        mHandler.post(() -> {
            if (valid) {
                mLoaded = true;
                if (mListener != null) mListener.onAdLoaded();
            } else if (mListener != null) {
                mListener.onAdFailedToLoad(new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Ad unit id is empty"));
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded || mShowing) return;
        mLoaded = false;
        mShowing = true;
        final String adUnitId = mAdUnitId;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onAdShown();
                mListener.onImpression(() -> "{\"adUnitId\":\"" + adUnitId + "\"}");
            }
        });
        // Both tasks are posted together, so dismissal follows the impression at once, with
        // nothing displayed and no user action; the SDK's real interstitial reports dismissal only
        // when the user closes the ad.
        mHandler.post(() -> {
            mShowing = false;
            if (mListener != null) mListener.onAdDismissed();
        });
    }

    public void destroy() {
        mLoaded = false;
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
