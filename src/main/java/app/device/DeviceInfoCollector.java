package app.device;

import android.content.Context;
import android.os.SystemClock;

import latency.PingResult;
import network.NetworkInfo2;

/**
 * Reads the device's network info once tracking starts and keeps it here; nothing is sent anywhere.
 * The PingResult tells how long the read took and whether it worked (status 0) or failed (-1).
 */
public final class DeviceInfoCollector {
    private static volatile NetworkInfo2 networkInfo;
    private static volatile PingResult lastResult;

    private DeviceInfoCollector() {
    }

    public static void startTracking(Context context) {
        long start = SystemClock.elapsedRealtime();
        try {
            networkInfo = new NetworkInfo2(context);
            lastResult = new PingResult(SystemClock.elapsedRealtime() - start, 0);
        } catch (RuntimeException e) {
            lastResult = new PingResult(SystemClock.elapsedRealtime() - start, -1);
            throw e;
        }
    }

    public static NetworkInfo2 getNetworkInfo() {
        return networkInfo;
    }

    public static PingResult getLastResult() {
        return lastResult;
    }
}
