package com.cocos.game;

/**
 * Bridge between the game and the Android side: AppActivity hands itself over and starts the SDK
 * init through it.
 */
public class WebViewJsBridge {
    public static AppActivity context;

    public static void initSdk() {
        if (context != null) {
            context.sdkInit();
        }
    }
}
