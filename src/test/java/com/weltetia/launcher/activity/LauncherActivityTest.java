package com.weltetia.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nortevel.idle.global.ApiTestServer;
import com.nortevel.idle.global.MainActivity;
import com.weltetia.launcher.Config;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * MainActivity as Android launches it: no SDK answers (empty tokens), so after the bounded wait
 * the verify call goes out and the server's answer picks the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Before
    public void setUp() {
        Config.setAttributionType(1);
        ApiTestServer.requests.clear();
    }

    private Intent launch(MockResponse verifyAnswer) throws InterruptedException {
        ApiTestServer.verifyAnswers.add(verifyAnswer);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SDK_WAIT_MS));
        ShadowActivity shadow = shadowOf(activity);
        ApiTestServer.idleUntil(() -> shadow.peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        return shadow.getNextStartedActivity();
    }

    @Test
    public void answerWithH5UrlOpensWebViewWithThatInfo() throws Exception {
        Intent next = launch(ApiTestServer.json(
                "{\"code\":0,\"data\":{\"adid\":\"a1\",\"network\":\"n1\",\"h5Url\":\"https://h5.example/p\"}}"));

        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        String info = next.getStringExtra("EXTRA_ADJUST_INFO");
        assertTrue(info, info.contains("\"h5Url\":\"https://h5.example/p\""));
        ApiTestServer.idleUntil(() -> ApiTestServer.bodies("/logAction").stream()
                .anyMatch(b -> b.contains("event_attribution_flow_end")));
        assertTrue(ApiTestServer.bodies("/logAction").stream().anyMatch(b -> b.contains("event_app_start")));
    }

    @Test
    public void noH5UrlNonZeroCodeOrHttpFailureOpenGame() throws Exception {
        MockResponse[] answers = {
                ApiTestServer.json("{\"code\":0,\"data\":{\"adid\":\"a1\",\"network\":\"n1\"}}"),
                ApiTestServer.json("{\"code\":2,\"data\":{\"h5Url\":\"https://h5.example/p\"}}"),
                new MockResponse().setResponseCode(500).setBody("{\"code\":0,\"data\":{\"h5Url\":\"https://h5.example/p\"}}"),
                ApiTestServer.json("not json"),
        };
        for (MockResponse answer : answers) {
            assertEquals("com.cocos.game.AppActivity", launch(answer).getComponent().getClassName());
        }
    }

    @Test
    public void verifyRequestFollowsAttributionType() throws Exception {
        launch(ApiTestServer.json("{\"code\":1}"));
        List<String> appsflyer = ApiTestServer.bodies("/verify_appsflyer");
        assertEquals(1, appsflyer.size());
        assertTrue(appsflyer.get(0), appsflyer.get(0).contains("\"app_name\":\"com.idlezombie.android\""));
        assertTrue(appsflyer.get(0), appsflyer.get(0).contains("\"platform\":\"googleplay\""));

        Config.setAttributionType(0);
        launch(ApiTestServer.json("{\"code\":1}"));
        List<String> adjust = ApiTestServer.bodies("/verify");
        assertEquals(1, adjust.size());
        assertTrue(adjust.get(0), adjust.get(0).contains("\"environment\":\"production\""));
        assertTrue(adjust.get(0), adjust.get(0).contains("\"attribution\":{"));
    }
}
