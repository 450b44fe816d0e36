/*
 * Wraps one rewarded ad from the MAX SDK behind load, isReady and show, and relays the SDK
 * callbacks to the app's load and show listeners. The ad object, both listeners and the loading
 * flag are static, so all instances share them, and each constructed instance registers itself as
 * the SDK listener. A load stores its listener and starts a fetch unless one is running or an ad
 * is ready, and failed fetches retry on a doubling delay. After an ad closes or fails to show,
 * full screen is restored and the next ad is preloaded.
 */
package com.weltetia.launcher.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.weltetia.launcher.Config;
import com.weltetia.launcher.activity.WebViewActivity;
import com.weltetia.launcher.listener.OnLoadMaxListener;
import com.weltetia.launcher.listener.OnShowMaxListener;
import com.weltetia.launcher.utils.AppUtil;
import com.weltetia.launcher.utils.LogUtil;

import java.util.concurrent.TimeUnit;

public class MaxRewarded implements MaxRewardedAdListener, MaxAdRevenueListener {

    private static MaxRewardedAd rewardedAd; // 激励广告对象
    private static OnLoadMaxListener loadMaxRewardListener; // 激励广告加载状态监听
    private static OnShowMaxListener showMaxRewardListener; // 激励广告显示状态监听
    /**
     * Counts consecutive failed fetches for the retry delay; unlike the static fields it belongs
     * to each instance, and it returns to zero on every successful load.
     */
    private int retryAttempt;
    /**
     * True while a fetch is in flight so load() will not start a second one; both load callbacks
     * clear it.
     */
    private static boolean isLoading= false;

    public MaxRewarded(OnLoadMaxListener loadMaxRewardListener) {
        // Clearing the shared flag lets a new instance start its fetch even if an earlier one left
        // it set.
        isLoading= false;
        // 初始化激励广告
        rewardedAd = MaxRewardedAd.getInstance(Config.getMaxRewardAdId());
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);
        // 加载广告
        load(loadMaxRewardListener);
    }

    /**
     * 加载激励广告
     */
    public void load(OnLoadMaxListener loadMaxRewardListener) {
        // Stored before any early return, so a caller arriving while a fetch runs replaces the
        // earlier listener and receives that fetch's result instead.
        MaxRewarded.loadMaxRewardListener= loadMaxRewardListener;
        if (rewardedAd == null) {
            // Reached only while no ad object exists; the constructor fetches it and calls back
            // into this method with the same listener.
            new MaxRewarded(loadMaxRewardListener);
        } else {
            // 正在加载或已准备完毕时不重复加载
            if (isLoading) return;
            // A ready ad is kept, and the listener gets loadSucceed at once.
            if (rewardedAd.isReady()) {
                if (loadMaxRewardListener != null) loadMaxRewardListener.loadSucceed();
                return;
            }
            LogUtil.d("MaxRewarded start load...");
            isLoading= true;
            rewardedAd.loadAd();
        }
    }

    /**
     * 判断广告是否准备完毕
     */
    public boolean isReady() {
        if (rewardedAd == null) return false;
        return rewardedAd.isReady();
    }

    /**
     * 显示激励广告
     */
    public void show(Activity context, OnShowMaxListener showMaxRewardListener) {
        // Kept statically for the reward and close callbacks, and a later call replaces it. When
        // no ad is ready, a fetch starts with an empty listener. Nothing is shown when it finishes
        // and this show listener gets no call, so the caller must try show again. The empty
        // listener also replaces any stored load listener.
        MaxRewarded.showMaxRewardListener= showMaxRewardListener;
        // 判断广告是否准备完毕
        if (rewardedAd != null && rewardedAd.isReady()) {
            // 显示广告
            rewardedAd.showAd(context);
        } else {
            // 不准备完毕就加载广告
            load(new OnLoadMaxListener() {
                @Override
                public void loadSucceed() {}
                @Override
                public void loadFailed() {}
            });
        }
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        LogUtil.d("MaxRewarded onUserRewarded");
        if (showMaxRewardListener != null) showMaxRewardListener.onUserRewarded();
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        LogUtil.d("MaxRewarded onAdLoaded");
        // Runs while isLoading is still true, so a load() made from inside loadSucceed returns
        // early without any callback.
        if (loadMaxRewardListener != null) loadMaxRewardListener.loadSucceed();
        retryAttempt= 0;
        isLoading= false;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        LogUtil.d("MaxRewarded onAdLoadFailed:"+maxError.getCode()+" "+maxError.getMessage());
        if (loadMaxRewardListener != null) loadMaxRewardListener.loadFailed();
        isLoading= false;

        // 指数退避重试，最长间隔 64 秒
        retryAttempt++;
        // The delay in seconds doubles per failure and caps at 64: attempt 1 waits 2 s, attempt 3
        // waits 8 s, and attempt 6 and later wait 64 s.
        long delayMillis= TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // new Handler() binds to the Looper of the thread running this callback. The retry calls
        // loadAd directly, skipping load()'s checks and keeping the stored listener. A load() made
        // during the wait starts its own fetch, and this retry still fires afterwards.
        new Handler().postDelayed(()->{
            isLoading= true;
            rewardedAd.loadAd();
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        LogUtil.d("MaxRewarded onAdDisplayed");
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        LogUtil.d("MaxRewarded onAdHidden");
        if (showMaxRewardListener != null) showMaxRewardListener.showClosed();
        // Reapplies full screen to the web view activity, when one exists, once the ad has left
        // the screen.
        if (WebViewActivity.getContext() != null)
            AppUtil.setFullScreen(WebViewActivity.getContext());
        // Preloads the next ad; the empty listener replaces whatever load listener was stored.
        load(new OnLoadMaxListener() {
            @Override
            public void loadSucceed() {}
            @Override
            public void loadFailed() {}
        });
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        LogUtil.d("MaxRewarded onAdDisplayFailed:"+maxError.getCode()+" "+maxError.getMessage());
        if (showMaxRewardListener != null) showMaxRewardListener.showFailed();
        // Same recovery as after a close: full screen is reapplied and the next ad is preloaded.
        if (WebViewActivity.getContext() != null)
            AppUtil.setFullScreen(WebViewActivity.getContext());
        load(new OnLoadMaxListener() {
            @Override
            public void loadSucceed() {}
            @Override
            public void loadFailed() {}
        });
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        LogUtil.d("MaxRewarded onAdClicked");
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        // Revenue is only logged; no listener is told about it.
        double revenue= maxAd.getRevenue();
        LogUtil.d("MaxRewarded onAdRevenuePaid:"+revenue);
    }
}
