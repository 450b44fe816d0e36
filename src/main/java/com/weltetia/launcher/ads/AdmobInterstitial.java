/*
 * Keeps at most one AdMob interstitial in static fields, loads it on demand and shows it in a
 * given activity. load and show share the static ad, the loading flag, the load time and the
 * listener fields. As a result only one request is in flight at a time, and a newer caller's
 * listener replaces an older one. An ad counts as available only within one hour of loading. After
 * it is dismissed or fails to show, it is cleared and the next one is requested at once. Paid
 * events forward the revenue to the page in WebViewActivity through JavaScript.
 */
package com.weltetia.launcher.ads;

import android.app.Activity;
import android.content.Context;

import com.weltetia.launcher.Config;
import com.weltetia.launcher.activity.WebViewActivity;
import com.weltetia.launcher.listener.OnLoadAdmobListener;
import com.weltetia.launcher.listener.OnShowAdmobListener;
import com.weltetia.launcher.utils.AppUtil;
import com.weltetia.launcher.utils.LogUtil;
import com.weltetia.launcher.utils.ToastUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobInterstitial {

    /**
     * Null when nothing is loaded, after a dismissal and after a failed show. isAdAvailable tests
     * this before the age.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Set before a request and cleared in both load callbacks. While it is true, further load
     * calls only swap the listener.
     */
    private static boolean isLoading;
    /**
     * Set at class load and reset only in onAdLoaded. With no ad it has no effect, because
     * isAdAvailable checks the ad first.
     */
    private static long loadTime = (new Date()).getTime();
    private static AdmobInterstitial instance = null;
    private static OnLoadAdmobListener loadAdmobListener;
    private static OnShowAdmobListener showAdmobListener;

    /**
     * Creates the single instance on first use. All state is static, so every caller shares one ad
     * whichever instance it holds.
     */
    public static AdmobInterstitial getInstance() {
        if (instance == null) {
            synchronized (AdmobInterstitial.class) {
                if (instance == null) {
                    instance = new AdmobInterstitial();
                }
            }
        }
        return instance;
    }

    /**
     * Check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: numHours 1 gives a limit of 3,600,000 ms. An ad loaded 30 minutes ago has a
        // difference of 1,800,000 and passes; one loaded 61 minutes ago fails.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    private boolean isAdAvailable() {
        return (mInterstitialAd != null && wasLoadTimeLessThanNHoursAgo(1));
    }

    public void load(Context context, OnLoadAdmobListener callback) {
        // Stored before the early returns, so the newest caller receives the result of a load
        // already in flight and an earlier caller's listener is dropped. When an ad is already
        // available, the callback is told at once.
        loadAdmobListener = callback;
        // Do not load ad if there is an unused ad or one is already loading.
        if (isAdAvailable()) {
            if (callback != null) callback.loadSucceed();
            return;
        }
        if (isLoading) {
            return;
        }
        // Set before the request, so a second call made while it is out returns early at the check
        // above.
        isLoading = true;

        LogUtil.d("admob inter start loading:" + Config.getAdmobInterstitialAdId());

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                context,
                Config.getAdmobInterstitialAdId(),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Called when the ad is loaded.
                        mInterstitialAd = interstitialAd;
                        isLoading = false;
                        loadTime = (new Date()).getTime();
                        LogUtil.d("admob interstitial ad loaded.");
                        if (loadAdmobListener != null) {
                            loadAdmobListener.loadSucceed();
                        }
                        interstitialAd.setOnPaidEventListener(adValue -> {
                            // Revenue arrives in micros. For example, 2,500 micros divided by
                            // 1,000,000 gives 0.0025.
                            float valueMicros = adValue.getValueMicros();
                            float revenue = valueMicros / 1000000;
                            // The revenue is sent only while the web view activity has both a
                            // context and a web view; otherwise the event is dropped.
                            if (WebViewActivity.getContext() != null && WebViewActivity.getWebView() != null) {
                                JSONObject adInfo = new JSONObject();
                                try {
                                    adInfo.put("revenue", revenue);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String adInfoString = adInfo.toString();
                                // The first argument is 0, the same number as INTERSTITIAL_TYPE's
                                // ordinal; the rewarded class makes the same call with 1. The JSON
                                // text is placed inside single quotes in the script.
                                String jsCode = "cc[\"SDKManager\"].onWebGetAdMaxInfo(0,'"+ adInfoString +"')";
                                WebViewActivity.getWebView().evaluateJavascript(
                                        jsCode,
                                        null
                                );
                                LogUtil.d("send admob interstitial revenue: "+ jsCode);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an ad request failed.
                        LogUtil.d("Admob interstitial failed to load:" + loadAdError.getMessage());
                        mInterstitialAd = null;
                        isLoading = false;
                        if (loadAdmobListener != null) {
                            loadAdmobListener.loadFailed();
                        }
                    }
                });
    }

    /**
     * Show the ad if one is available.
     */
    public void show(final Activity activity, OnShowAdmobListener callback) {
        // Stored even when no ad can be shown. The full-screen callbacks read this static field
        // when they fire, not when they are registered.
        showAdmobListener = callback;

        // If no ad is available yet, tell the user and load one.
        if (!isAdAvailable()) {
            // With no ad, the caller gets a toast and a background load, but no showFailed or
            // showClosed event.
            ToastUtil.release(activity, "The ad is Loading");
            this.load(activity, new OnLoadAdmobListener() {
                @Override
                public void loadSucceed() {
                }
                @Override
                public void loadFailed() {
                }
            });
            return;
        }

        // Nothing clears the ad here. It stays available, and isReady stays true, until the
        // dismiss or failure callback sets it to null.
        mInterstitialAd.show(activity);
        mInterstitialAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so load() can check
                        // if an ad is available.
                        LogUtil.d("Admob interstitial onAdDismissedFullScreenContent");
                        mInterstitialAd = null;
                        // Preload the next interstitial ad.
                        load(activity, new OnLoadAdmobListener() {
                            @Override
                            public void loadSucceed() {
                            }

                            @Override
                            public void loadFailed() {
                            }
                        });
                        // Full-screen mode is restored on the activity before the caller's
                        // listener runs.
                        AppUtil.setFullScreen(activity);
                        if (showAdmobListener != null) {
                            showAdmobListener.showClosed();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        LogUtil.d("Admob interstitial onAdFailedToShowFullScreenContent:" + adError.getMessage());
                        // The failed ad is cleared and reloaded in the same way as after a
                        // dismissal, but the caller hears showFailed instead of showClosed.
                        mInterstitialAd = null;
                        load(activity, new OnLoadAdmobListener() {
                            @Override
                            public void loadSucceed() {
                            }
                            @Override
                            public void loadFailed() {
                            }
                        });
                        AppUtil.setFullScreen(activity);
                        if (showAdmobListener != null) {
                            showAdmobListener.showFailed();
                        }
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Full-screen mode is reapplied once the ad covers the screen.
                        AppUtil.setFullScreen(activity);
                    }
                });

    }

    /**
     * Uses the same test as show, so true means show will display the ad rather than start a load.
     */
    public boolean isReady() {
        return isAdAvailable();
    }

}
