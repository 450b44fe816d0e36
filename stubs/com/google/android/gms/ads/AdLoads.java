// Stand-in for the AdMob SDK: answers every load on the main thread with "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class AdLoads {
    private AdLoads() {
    }

    public static void failLater(Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> onFailed.accept(LoadAdError.noFill()));
    }
}
