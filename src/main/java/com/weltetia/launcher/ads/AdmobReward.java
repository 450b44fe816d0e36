/*
 * Loads, caches and shows one AdMob rewarded ad. Static fields hold the ad, a loading flag, its
 * load time and the latest listeners, and every caller shares them. An ad is usable for one hour
 * after loading. When the user earns the reward, the show listener's onUserRewarded fires. A
 * dismissal clears the ad and preloads the next one, while a failed show clears it without
 * reloading. Paid events pass the revenue to the web page.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobReward {

    /**
     * Null when no ad is held. It is set only in onAdLoaded and cleared on a failed load, a failed
     * show or a dismissal.
     */
    private static RewardedAd mRewardedAd;
    /**
     * Stops a second request while one is out. It is reset in both load callbacks.
     */
    private static boolean isLoading;
    /**
     * Reset on each successful load and read only by the one-hour age check.
     */
    private static long loadTime = (new Date()).getTime();
    private static AdmobReward instance = null;
    private static OnLoadAdmobListener loadAdmobListener;
    private static OnShowAdmobListener showAdmobListener;

    public static AdmobReward getInstance() {
        if (instance == null) {
            synchronized (AdmobReward.class) {
                if (instance == null) {
                    instance = new AdmobReward();
                }
            }
        }
        return instance;
    }

    /**
     * Check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: for an ad loaded 2 hours ago with numHours 1, the difference of 7,200,000 is
        // not below 3,600,000. The ad then counts as expired even though it is still held.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    private boolean isAdAvailable() {
        return (mRewardedAd != null && wasLoadTimeLessThanNHoursAgo(1));
    }

    public void load(Context context, OnLoadAdmobListener callback) {
        // Stored before the early returns. The newest caller gets the result of an in-flight load,
        // and is called back at once when an ad is already available.
        loadAdmobListener = callback;
        // Do not load ad if there is an unused ad or one is already loading.
        if (isAdAvailable()) {
            if (callback != null) callback.loadSucceed();
            return;
        }
        if (isLoading) {
            return;
        }
        // Set before the request, so a load call made while it is out returns at the check above.
        isLoading = true;

        LogUtil.d("admob reward start loading: " + Config.getAdmobRewardAdId());

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(
                context,
                Config.getAdmobRewardAdId(),
                adRequest,
                new RewardedAdLoadCallback() {

                    // Clearing mRewardedAd keeps isReady false after a failed request. The failure
                    // goes to whichever listener the most recent load call stored.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an ad request failed.
                        mRewardedAd = null;
                        isLoading = false;
                        LogUtil.d("Admob reward failed to load:" + loadAdError.getMessage());
                        if (loadAdmobListener != null) {
                            loadAdmobListener.loadFailed();
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // Called when the ad is loaded.
                        mRewardedAd = rewardedAd;
                        isLoading = false;
                        loadTime = (new Date()).getTime();
                        LogUtil.d("admob reward ad loaded.");
                        if (loadAdmobListener != null) {
                            loadAdmobListener.loadSucceed();
                        }
                        // Registered on each newly loaded ad, so each ad reports its own paid
                        // events.
                        rewardedAd.setOnPaidEventListener(adValue -> {
                            float valueMicros = adValue.getValueMicros();
                            // Example: 1,000,000 micros becomes a revenue of 1.0.
                            float revenue = valueMicros / 1000000;
                            if (WebViewActivity.getContext() != null && WebViewActivity.getWebView() != null) {
                                JSONObject adInfo = new JSONObject();
                                try {
                                    adInfo.put("revenue",revenue);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String adInfoString = adInfo.toString();
                                // Sent with first argument 1, the ordinal of REWARDED_TYPE; the
                                // interstitial class sends 0 in the same call.
                                String jsCode = "cc[\"SDKManager\"].onWebGetAdMaxInfo(1,'"+ adInfoString +"')";
                                WebViewActivity.getWebView().evaluateJavascript(
                                        jsCode,
                                        null
                                );
                                LogUtil.d("send admob reward revenue: "+ jsCode);
                            }
                        });
                    }
                });
    }

    /**
     * Show the ad if one is available.
     */
    public void show(final Activity activity, OnShowAdmobListener callback) {
        // Kept in a static field that the reward and full-screen callbacks read later.
        showAdmobListener = callback;

        // If no ad is available yet, tell the user and load one.
        if (!isAdAvailable()) {
            // With no ad, the caller gets a toast and a load, and no show event follows from this
            // call.
            ToastUtil.release(activity, "The ad is Loading");
            this.load(activity,  new OnLoadAdmobListener() {
                @Override
                public void loadSucceed() {
                }

                @Override
                public void loadFailed() {
                }
            });
            return;
        }

        mRewardedAd.show(
                activity,
                rewardItem -> {
                    if (showAdmobListener != null) {
                        showAdmobListener.onUserRewarded();
                    }

                });
        mRewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        AppUtil.setFullScreen(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        LogUtil.d("Admob reward onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        // The ad is cleared, but no new load starts here. The next show or load
                        // call requests one.
                        mRewardedAd = null;
                        AppUtil.setFullScreen(activity);
                        if (showAdmobListener != null) {
                            showAdmobListener.showFailed();
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so load() can check
                        // if an ad is available.
                        LogUtil.d("Admob reward onAdDismissedFullScreenContent ");
                        mRewardedAd = null;
                        // Preload the next rewarded ad.
                        load(activity, new OnLoadAdmobListener() {
                            @Override
                            public void loadSucceed() {
                            }

                            @Override
                            public void loadFailed() {
                            }
                        });
                        // Full-screen mode is restored before the caller hears showClosed.
                        AppUtil.setFullScreen(activity);
                        if (showAdmobListener != null) {
                            showAdmobListener.showClosed();
                        }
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
