// Stand-in for the AdMob SDK: the paid value of an ad.
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
