package com.weltetia.launcher.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtil {

    /**
     * The version name of the installed app, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version != null ? version : "";
        } catch (Exception e) {
            LogUtil.e("getAppVersion error: " + e.getMessage());
            return "";
        }
    }

    /**
     * Local time to the second, e.g. "2026-01-13 09:15:02".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Takes an ActivityInfo.SCREEN_ORIENTATION_* value, e.g. 0 landscape, 1 portrait.
     */
    public static void setScreenOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Hides the status and navigation bars; a swipe shows them for a moment.
     */
    public static void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /**
     * Decodes the Base64 pay_config the server sends; "" when empty or not Base64.
     */
    public static String decodeToString(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return "";
        }
        try {
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            LogUtil.e("decodeToString error: " + e.getMessage());
            return "";
        }
    }
}
