package com.weltetia.launcher.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nortevel.idle.global.ApiTestServer;
import com.weltetia.launcher.Config;
import com.weltetia.launcher.listener.OnLoadAdListener;
import com.weltetia.launcher.listener.OnShowAdListener;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * AdManager as the H5 page's bridge calls it, on the ad stand-ins (every load: no fill).
 * Name order matters: MAX is initialised once per JVM, so the "before init" case runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdManagerTest {
    private final List<String> calls = new ArrayList<>();
    private final OnLoadAdListener loadListener = new OnLoadAdListener() {
        @Override
        public void loadMAxSucceed() {
            calls.add("loadMAxSucceed");
        }

        @Override
        public void loadAdmobSucceed() {
            calls.add("loadAdmobSucceed");
        }

        @Override
        public void loadAdmobFailed() {
            calls.add("loadAdmobFailed");
        }

        @Override
        public void loadMaxFailed() {
            calls.add("loadMaxFailed");
        }
    };
    private final OnShowAdListener showListener = new OnShowAdListener() {
        @Override
        public void showFailed() {
            calls.add("showFailed");
        }

        @Override
        public void showClosed() {
            calls.add("showClosed");
        }

        @Override
        public void onUserRewarded() {
            calls.add("onUserRewarded");
        }
    };
    private final AdManager ads = AdManager.getInstance();

    @Before
    public void setUp() {
        new Config.Builder(false)
                .setBaseUrlRelease(Config.getBaseUrl())
                .setAdmobInfoRelease("admob-interstitial", "admob-reward")
                .setMaxAdInfo("max-key", "max-interstitial", "max-reward")
                .build();
    }

    /**
     * AdMob starts on its own thread and its warm-up loads then take each wrapper's listener slot,
     * so the test's loads must come after them.
     */
    private void initAds() throws Exception {
        Field slot = AdmobInterstitial.class.getDeclaredField("loadAdmobListener");
        slot.setAccessible(true);
        slot.set(null, null);
        ads.init(RuntimeEnvironment.getApplication());
        ApiTestServer.idleUntil(() -> {
            try {
                return slot.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void beforeInitMaxDoesNothing() {
        ads.loadAd(0, 1, loadListener);
        ads.loadAd(1, 1, loadListener);
        ads.showAd(Robolectric.buildActivity(Activity.class).setup().get(), 0, 1, showListener);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(calls.isEmpty());
        assertFalse(ads.adIsReady(0, 1));
    }

    @Test
    public void loadOnEachChannelEndsInFailureAndNothingIsReady() throws Exception {
        initAds();
        for (int type = 0; type < 2; type++) {
            for (int channel = 0; channel < 2; channel++) {
                ads.loadAd(type, channel, loadListener);
            }
        }
        ApiTestServer.idleUntil(() -> calls.size() == 4);

        calls.sort(null);
        assertEquals(Arrays.asList("loadAdmobFailed", "loadAdmobFailed", "loadMaxFailed", "loadMaxFailed"), calls);
        for (int type = 0; type < 2; type++) {
            assertFalse(ads.adIsReady(type, 0));
            assertFalse(ads.adIsReady(type, 1));
        }
    }

    @Test
    public void showWithNothingReadyStartsALoadAndSendsNoShowCallback() throws Exception {
        initAds();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int type = 0; type < 2; type++) {
            ads.showAd(activity, type, 0, showListener);
            assertEquals("The ad is Loading", ShadowToast.getTextOfLatestToast());
            ads.showAd(activity, type, 1, showListener);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(calls.isEmpty());
    }

    @Test
    public void unknownTypeOrChannelReachesNoWrapper() throws Exception {
        initAds();
        ads.loadAd(2, 0, loadListener);
        ads.loadAd(0, 2, loadListener);
        ads.showAd(Robolectric.buildActivity(Activity.class).setup().get(), 2, 0, showListener);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(calls.isEmpty());
        assertFalse(ads.adIsReady(-1, 0));
        assertNull(ShadowToast.getLatestToast());
    }
}
