/*
 * Loads and shows one interstitial ad through a lazily created singleton. loadAd builds the ad
 * with a listener and starts a request, and failed loads retry with exponential backoff. open
 * shows the ad when it is ready, or otherwise runs the caller's continuation at once. The
 * continuation stored by open runs once, after the ad is dismissed or the user returns from it,
 * and is then cleared.
 */
package ru.dravorio.game;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import java.util.concurrent.TimeUnit;

public class AdLoading {
    public static final String ADMO = "YOUR_AD_UNIT_ID";

    private int retryAttempt;

    private InterstitialAd mInterstitialAd;
    private loadAD loadAd;
    public static AdLoading Instance;

    public interface loadAD {
        void Show();
    }

    public static AdLoading getInstance() {
        if (Instance == null)
            Instance = new AdLoading();
        return Instance;
    }


    public void loadAd(Activity context) {
        // A new ad object is created unless one is already loaded, so a load still in flight is
        // replaced.
        if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
            try {
                mInterstitialAd = new InterstitialAd(context);
                mInterstitialAd.setAdUnitId(ADMO);
                mInterstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        // A successful load resets the backoff counter.
                        retryAttempt = 0;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                        if (adRequestError != null) {
                            // These custom keys keep only the latest failure's code and
                            // description.
                            FirebaseCrashlytics.getInstance().setCustomKey("ERREAD1", "CODE" + adRequestError.getCode());
                            FirebaseCrashlytics.getInstance().setCustomKey("ERREAD2", "MES" + adRequestError.getDescription());
                        }
                        retryAttempt++;
                        try {
                            // The delay is 2^min(6, attempt) seconds: attempt 1 waits 2 s, attempt
                            // 3 waits 8 s, and attempt 6 onward is capped at 64 s.
                            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                            // The no-argument Handler uses the current thread's Looper; if that
                            // thread has none, the constructor throws and the catch below records
                            // it.
                            new Handler().postDelayed(() -> mInterstitialAd.loadAd(new AdRequest.Builder().build()), delayMillis);
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }

                    @Override
                    public void onAdShown() {

                    }

                    @Override
                    public void onAdDismissed() {
                        // Starts loading the next ad right after dismissal so that a later open
                        // can show it.
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        if (loadAd != null) {
                            loadAd.Show();
                        }
                        // Cleared so the continuation runs once per open call, even if another
                        // callback fires afterwards.
                        loadAd = null;
                    }

                    @Override
                    public void onLeftApplication() {
                    }

                    @Override
                    public void onReturnedToApplication() {
                        if (loadAd != null) {
                            loadAd.Show();
                        }
                        loadAd = null;
                    }

                    @Override
                    public void onImpression(@Nullable ImpressionData impressionData) {

                    }

                    @Override
                    public void onAdClicked() {

                    }
                });

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }


    public void open(AdLoading.loadAD loadAd) {
        this.loadAd = loadAd;
        // Requires loadAd to have run first so that mInterstitialAd exists. If the ad is not
        // loaded, the continuation runs immediately and nothing waits for the ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            this.loadAd.Show();
            this.loadAd = null;
        }
    }


}
