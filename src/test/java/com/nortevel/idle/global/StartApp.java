package com.nortevel.idle.global;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.weltetia.launcher.Config;
import com.weltetia.launcher.activity.LauncherActivity;
import com.weltetia.launcher.activity.WebViewActivity;
import com.weltetia.launcher.utils.OkhttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command's launch (stubs/start.sh), not a test: Robolectric creates the Application
 * from the manifest, then this opens the MAIN/LAUNCHER activity and each screen it routes to.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void print(String line) {
        System.out.println("[app] " + line);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        print("Application " + app.getClass().getName() + " created, API base URL " + Config.getBaseUrl());
        ApiTestServer.idleUntil(() -> ApiTestServer.idle(OkhttpUtil.class, "client"));
        print("after package data: sdk init mode " + Config.getSdkInitMode() + ", attribution type " + Config.getAttributionType());

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SDK_WAIT_MS));
        Activity current = screen;
        ApiTestServer.idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null);

        screen = open(shadowOf(screen).getNextStartedActivity());
        if (screen instanceof WebViewActivity) {
            print("WebViewActivity loads " + shadowOf(WebViewActivity.getWebView()).getLastLoadedUrl());
        } else {
            print("game screen up; scripts sent to the game: " + CocosJavascriptJavaBridge.SCRIPTS);
        }
        ApiTestServer.idleUntil(() -> ApiTestServer.idle(OkhttpUtil.class, "client"));
        Thread.sleep(500);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        print("opens " + type.getName() + " with " + intent.getExtras());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
