package com.nortevel.idle.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.weltetia.launcher.Config;
import com.weltetia.launcher.utils.OkhttpUtil;
import com.weltetia.launcher.utils.SpUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;

/**
 * Each test's Application start sends its package-data report; the test answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Context app;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
        ApiTestServer.holdPackageData = true;
    }

    @AfterClass
    public static void release() {
        ApiTestServer.holdPackageData = false;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Config.setSdkInitMode(Config.SdkInitMode.BOTH);
        Config.setAttributionType(1);
    }

    private void answer(MockResponse response) throws InterruptedException {
        int before = ApiTestServer.bodies("/get_package_data").size();
        ApiTestServer.packageAnswers.add(response);
        ApiTestServer.idleUntil(() -> ApiTestServer.packageAnswers.isEmpty()
                && ApiTestServer.idle(OkhttpUtil.class, "client"));
        assertTrue(ApiTestServer.bodies("/get_package_data").size() >= before);
    }

    @Test
    public void startReportsPackageAndAppliesCodeZeroAnswer() throws Exception {
        answer(ApiTestServer.json("{\"code\":0,\"init_status\":0,\"attribution_type\":0,\"pay_config\":\"e30=\"}"));

        String report = ApiTestServer.bodies("/get_package_data").get(0);
        assertTrue(report, report.contains("\"app_name\":\"com.idlezombie.android\""));
        assertTrue(report, report.contains("\"platform\":\"googleplay\""));
        assertTrue(report, report.contains("\"version\":\"1.0.10\""));
        assertEquals(Config.SdkInitMode.ADJUST_ONLY, Config.getSdkInitMode());
        assertEquals(0, Config.getAttributionType());
        assertEquals("e30=", SpUtil.getString(app, "KEY_CONFIG_INFO"));
        assertTrue(SpUtil.getLong(app, "KEY_GET_CONFIG_TIME") > 0);
    }

    @Test
    public void nonZeroCodeHttpErrorOrUnreadableBodyChangesNothing() throws Exception {
        answer(ApiTestServer.json("{\"code\":1,\"init_status\":0,\"attribution_type\":0,\"pay_config\":\"e30=\"}"));
        assertEquals(Config.SdkInitMode.BOTH, Config.getSdkInitMode());
        assertEquals(1, Config.getAttributionType());
        assertEquals("", SpUtil.getString(app, "KEY_CONFIG_INFO"));

        OkhttpUtil.getPackageData(app.getPackageName(), "1.0.10");
        answer(new MockResponse().setResponseCode(500).setBody("{\"code\":0,\"init_status\":0}"));
        assertEquals(Config.SdkInitMode.BOTH, Config.getSdkInitMode());
        assertEquals(0, SpUtil.getLong(app, "KEY_GET_CONFIG_TIME"));

        AtomicReference<Boolean> result = new AtomicReference<>();
        OkhttpUtil.getPackageData(app.getPackageName(), "1.0.10", result::set);
        answer(ApiTestServer.json("<html>Bad gateway</html>"));
        ApiTestServer.idleUntil(() -> result.get() != null);
        assertFalse(result.get());
        assertEquals(Config.SdkInitMode.BOTH, Config.getSdkInitMode());
    }

    @Test
    public void emptyPayConfigKeepsTheSavedOne() throws Exception {
        SpUtil.putString(app, "KEY_CONFIG_INFO", "c2F2ZWQ=");
        answer(ApiTestServer.json("{\"code\":0,\"init_status\":1,\"attribution_type\":1,\"pay_config\":\"\"}"));
        assertEquals(Config.SdkInitMode.APPSFLYER_ONLY, Config.getSdkInitMode());
        assertEquals("c2F2ZWQ=", SpUtil.getString(app, "KEY_CONFIG_INFO"));
        assertTrue(SpUtil.getBoolean(app, "KEY_CONFIG_LOADED"));
    }
}
