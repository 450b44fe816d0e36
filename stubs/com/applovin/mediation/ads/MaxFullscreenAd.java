// Stand-in for the AppLovin MAX SDK: what its interstitial and rewarded ads share here. Nothing
// is ever ready; each load fails on the main thread with "no fill".
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class MaxFullscreenAd {
    private static final MaxError NO_FILL = new MaxError() {
        @Override
        public int getCode() {
            return 204;
        }

        @Override
        public String getMessage() {
            return "No Fill";
        }
    };

    private final String adUnitId;
    private MaxAdListener listener;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    void listen(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
    }

    public void loadAd() {
        MaxAdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onAdLoadFailed(adUnitId, NO_FILL));
        }
    }

    public boolean isReady() {
        return false;
    }

    public void showAd(Activity activity) {
    }
}
