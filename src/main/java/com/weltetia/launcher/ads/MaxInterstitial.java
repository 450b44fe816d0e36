/*
 * Wraps one AppLovin MAX interstitial held in a static field and acts as its load, display and
 * revenue listener. The constructor builds the ad and starts a load. Failed loads retry on a timer
 * with growing delays, and hiding an ad or failing to display it triggers the next load. The
 * listener fields are static, so the latest load or show caller receives the events.
 */
package com.weltetia.launcher.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.weltetia.launcher.Config;
import com.weltetia.launcher.activity.WebViewActivity;
import com.weltetia.launcher.listener.OnLoadMaxListener;
import com.weltetia.launcher.listener.OnShowMaxListener;
import com.weltetia.launcher.utils.AppUtil;
import com.weltetia.launcher.utils.LogUtil;

import java.util.concurrent.TimeUnit;

public class MaxInterstitial implements MaxAdListener, MaxAdRevenueListener {
    /**
     * Static, so creating another MaxInterstitial replaces the ad that earlier instances point to.
     */
    private static MaxInterstitialAd interstitialAd;
    /**
     * Blocks a second load call while a request is out. It is cleared in both load callbacks and
     * set again by the retry timer.
     */
    private static boolean isLoading = false;
    /**
     * Belongs to each instance, unlike the ad. It counts consecutive failures to set the retry
     * delay, and a successful load resets it.
     */
    private int retryAttempt;
    private static OnLoadMaxListener loadMaxInterstitialListener;
    private static OnShowMaxListener showMaxInterstitialListener;


    /**
     * Clears the loading flag because the new ad has no request out. It then registers this object
     * for load, display and revenue events before the first load.
     */
    public MaxInterstitial(OnLoadMaxListener callBack) {
        isLoading = false;
        interstitialAd = new MaxInterstitialAd(Config.getMaxInterstitialAdId());
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);
        load(callBack);
    }

    public void load(OnLoadMaxListener callBack) {
        loadMaxInterstitialListener = callBack;
        if (interstitialAd == null) {
            // The new object is not kept, but it is the listener of the new static ad, so its
            // callbacks still run.
            new MaxInterstitial(callBack);
        }
        else {
            if (isLoading) {
                return;
            }
            // A ready ad is kept, and the new listener is told at once.
            if (interstitialAd.isReady()) {
                if (callBack != null) callBack.loadSucceed();
                return;
            }
            LogUtil.d("MaxInterstitial start load...");
            isLoading = true;
            interstitialAd.loadAd();
        }
    }

    public void show(Activity context, OnShowMaxListener callBack) {
        showMaxInterstitialListener = callBack;
        // If no ad is ready, a load is started instead, and the show listener gets no event from
        // this call.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd(context);
        }
        else {
            this.load(new OnLoadMaxListener() {
                        @Override
                        public void loadSucceed() {
                        }
                        @Override
                        public void loadFailed() {
                        }
                    }
            );
        }
    }

    public boolean isReady() {
        return (interstitialAd != null && interstitialAd.isReady());
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        LogUtil.d("MaxInterstitial onAdLoaded");
        if (loadMaxInterstitialListener != null) {
            loadMaxInterstitialListener.loadSucceed();
        }
        // A success resets the backoff, so the next failure waits 2 seconds again.
        retryAttempt = 0;
        isLoading = false;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        LogUtil.d("MaxInterstitial onAdLoadFailed:" + error.getCode() + " " + error.getMessage());
        if (loadMaxInterstitialListener != null) {
            loadMaxInterstitialListener.loadFailed();
        }
        isLoading = false;
        retryAttempt++;
        // Retry with exponential backoff, capped at 64 seconds.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // Example: the third failure in a row waits 2^3 = 8 seconds; from the sixth failure on,
        // the wait stays at 64 seconds. The retry marks isLoading itself because it calls loadAd
        // directly and does not go through load.
        new Handler().postDelayed(() -> {
            isLoading = true;
            interstitialAd.loadAd();
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        LogUtil.d("MaxInterstitial onAdDisplayed");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        LogUtil.d("MaxInterstitial onAdHidden");
        if (showMaxInterstitialListener != null) {
            showMaxInterstitialListener.showClosed();
        }
        // Full-screen mode is restored through the web view activity's context, because the
        // activity passed to show is not stored.
        if (WebViewActivity.getContext() != null) {
            AppUtil.setFullScreen(WebViewActivity.getContext());
        }
        // Preloads the next ad. This also replaces the load listener with a no-op one.
        this.load(new OnLoadMaxListener() {
            @Override
            public void loadSucceed() {
            }
            @Override
            public void loadFailed() {
            }
        });
    }
    @Override
    public void onAdClicked(MaxAd maxAd) {
        LogUtil.d("MaxInterstitial onAdClicked");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        LogUtil.d("MaxInterstitial onAdDisplayFailed："+ error.getCode() + " " + error.getMessage());
        if (showMaxInterstitialListener != null) {
            showMaxInterstitialListener.showFailed();
        }
        if (WebViewActivity.getContext() != null) {
            AppUtil.setFullScreen(WebViewActivity.getContext());
        }
        // A failed display is followed by a reload, as after a normal close.
        this.load(new OnLoadMaxListener() {
            @Override
            public void loadSucceed() {
            }
            @Override
            public void loadFailed() {
            }
        });
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        // The revenue is only logged here; nothing is sent to the web view.
        double revenue = maxAd.getRevenue();
        LogUtil.d("MaxInterstitial onAdRevenuePaid:" + revenue);
    }
}
