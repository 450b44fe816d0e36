package com.weltetia.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortevel.idle.global.ApiTestServer;
import com.weltetia.launcher.bean.NotifyBean;
import com.weltetia.launcher.notification.NotificationUtil;
import com.weltetia.launcher.utils.SpUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String H5 = "https://h5.example/play";

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Before
    public void setUp() {
        ApiTestServer.requests.clear();
    }

    /** As the launcher starts it. */
    private ActivityController<WebViewActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("EXTRA_ADJUST_INFO", "{\"adid\":\"a1\",\"h5Url\":\"" + H5 + "\"}");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    private static String lastUrl() {
        return shadowOf(WebViewActivity.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void loadsTheLauncherPageAndReportsOnCreate() throws Exception {
        WebViewActivity activity = open().get();

        assertEquals(activity, WebViewActivity.getContext());
        assertEquals(H5, lastUrl());
        ApiTestServer.idleUntil(() -> ApiTestServer.bodies("/logAction").stream()
                .anyMatch(b -> b.contains("WV_onCreate") && b.contains("h5.example")));
    }

    @Test
    public void messageUrlIsInterceptedAndDispatched() {
        WebViewActivity activity = open().get();
        WebView webView = WebViewActivity.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "message://,0"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(client.shouldOverrideUrlLoading(webView, "message://,[portrait]"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(client.shouldOverrideUrlLoading(webView, "message://unknown,1"));
        assertEquals(H5, lastUrl());
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://h5.example/next"));
    }

    @Test
    public void webGlLossReloadsThePageWhenTheScreenComesBack() {
        ActivityController<WebViewActivity> controller = open();
        controller.pause();
        WebViewActivity.getWebView().loadUrl("about:blank");
        controller.resume();
        assertEquals("about:blank", lastUrl());

        controller.pause();
        SpUtil.putBoolean(RuntimeEnvironment.getApplication(), "KEY_RELOAD", true);
        controller.resume();
        assertEquals(H5, lastUrl());
        assertFalse(SpUtil.getBoolean(RuntimeEnvironment.getApplication(), "KEY_RELOAD"));
    }

    @Test
    public void notificationTapReportsTheClickAndShowsThePageAgain() throws Exception {
        open().destroy();
        assertNull(WebViewActivity.getContext());
        NotifyBean bean = new Gson().fromJson("{\"notifyId\":7,\"title\":\"t\"}", NotifyBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(NotificationUtil.EXTRA_DATA, bean)
                .putExtra(NotificationUtil.EXTRA_FROM_NOTIFY, true);

        Robolectric.buildActivity(WebViewActivity.class, intent).setup();

        assertEquals(H5, lastUrl());
        ApiTestServer.idleUntil(() -> ApiTestServer.bodies("/logAction").stream()
                .anyMatch(b -> b.contains("event_click_notification") && b.contains("notifyId\\\":7")));
    }

    @Test
    public void otherActivityLoadsItsUrlAndSendsRuleLinksToTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherActivity.class)
                .putExtra("url", "https://shop.example/pay")
                .putExtra("config", "{\"defaultBrowser\":false,\"rule\":[{\"url\":\"bank.example,card.example\",\"isBrowser\":true}]}");
        OtherActivity activity = Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(com.weltetia.launcher.R.id.web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertEquals("https://shop.example/pay", shadowOf(webView).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(webView, new FakeRequest("https://shop.example/step2")));
        assertTrue(client.shouldOverrideUrlLoading(webView, new FakeRequest("https://card.example/3ds")));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://card.example/3ds", browser.getDataString());
    }

    private static class FakeRequest implements WebResourceRequest {
        private final Uri url;

        FakeRequest(String url) {
            this.url = Uri.parse(url);
        }

        @Override
        public Uri getUrl() {
            return url;
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return true;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
