// Stand-in for com.yandex.mobile.ads.banner.BannerAdView: a plain banner slot; a load with an ad unit id and size reports loaded and an impression, and shows no ad (no ad service here).
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class BannerAdView extends RelativeLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdSize mAdSize;
    private BannerAdEventListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (mDestroyed) return;
        final AdRequestError error;
        if (TextUtils.isEmpty(mAdUnitId)) error = new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Ad unit id is empty");
        else if (mAdSize == null) error = new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Ad size is not set");
        else error = null;
        mHandler.post(() -> {
            if (mDestroyed) return;
            if (error != null) {
                if (mListener != null) mListener.onAdFailedToLoad(error);
                return;
            }
            mLoaded = true;
            // The slot shows a plain placeholder of the ad's size.
            setBackgroundColor(0xFFD6D6D6);
            requestLayout();
            if (mListener != null) {
                mListener.onAdLoaded();
                mListener.onImpression(() -> "{\"adUnitId\":\"" + mAdUnitId + "\"}");
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLoaded && mAdSize != null) {
            int height = Math.round(mAdSize.getHeight() * getResources().getDisplayMetrics().density);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
