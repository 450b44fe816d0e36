package com.cocos.game;

import android.app.Activity;
import android.util.Log;

/**
 * The game's WebView bridge: AppActivity hands itself over before the bridge starts. It runs
 * before AppActivity.context is set, so it calls nothing that reads that field.
 */
public class WebViewJsBridge {
    public static Activity context;

    public static void initSdk() {
        Log.i(AppActivity.PRINTPRE, "WebViewJsBridge initSdk on " + context);
    }
}
