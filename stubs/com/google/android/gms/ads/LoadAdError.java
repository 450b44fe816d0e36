// Stand-in for the AdMob SDK: the error every load ends with here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.");
    }
}
