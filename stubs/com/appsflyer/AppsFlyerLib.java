// Stand-in for the AppsFlyer SDK: no served version runs on the JVM (each needs a device-only
// referrer library). It behaves as the SDK does with no attribution server to reach: the install
// gets its own UID, start and events report an error, and no conversion data ever arrives.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    static final int NETWORK_FAILURE = 40;
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private boolean debugLog;
    private int minTimeBetweenSessions;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void setMinTimeBetweenSessions(int seconds) {
        this.minTimeBetweenSessions = seconds;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        failLater(listener);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        failLater(listener);
    }

    /** Made on the device once per install and kept, as the SDK does. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    private static void failLater(AppsFlyerRequestListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(NETWORK_FAILURE, "No attribution server reachable"));
        }
    }
}
