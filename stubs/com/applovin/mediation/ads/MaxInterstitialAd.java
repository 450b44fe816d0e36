// Stand-in for the AppLovin MAX SDK: an interstitial that never fills.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        listen(listener);
    }
}
