// Stand-in for the Cocos service wrapper (engine code, not served): the lifecycle calls
// AppActivity forwards, each doing nothing.
package com.cocos.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The Cocos wrapper passes these lifecycle calls on to the services it loads; this one loads none.
 */
public class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();

    public static SDKWrapper shared() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void onStart() {
    }

    public void onLowMemory() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onNewIntent(Intent intent) {
    }
}
