// Stand-in for the AdMob SDK: paid event callback.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
