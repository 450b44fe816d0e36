package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"gem_100\",\"purchaseTime\":1700000000000,"
            + "\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"obfuscatedAccountId\":\"order-1\",\"obfuscatedProfileId\":\"gem_100\"}";
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CocosJavascriptJavaBridge.SCRIPTS.clear();
    }

    private static List<String> orders() {
        return CocosJavascriptJavaBridge.SCRIPTS.stream()
                .filter(s -> s.contains("SDK_NOTIFY_GAMESERVER_ORDER")).collect(Collectors.toList());
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** A test-only paid store: product found, the flow ends as given, consume succeeds. */
    private BillingClient store(BillingResult flowResult, List<Purchase> flowPurchases) throws Exception {
        BillingClient client = mock(BillingClient.class);
        Field field = AppActivity.class.getDeclaredField("mGoogleBillingClient");
        field.setAccessible(true);
        field.set(activity, client);
        Field listenerField = AppActivity.class.getDeclaredField("purchasesUpdatedListener");
        listenerField.setAccessible(true);
        PurchasesUpdatedListener listener = (PurchasesUpdatedListener) listenerField.get(activity);
        Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
        details.setAccessible(true);
        ProductDetails gems = details.newInstance("{\"productId\":\"gem_100\",\"type\":\"inapp\",\"title\":\"Gems\",\"name\":\"Gems\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$0.99\"}}");

        when(client.isReady()).thenReturn(true);
        doAnswer(call -> {
            call.<ProductDetailsResponseListener>getArgument(1).onProductDetailsResponse(result(0), Collections.singletonList(gems));
            return null;
        }).when(client).queryProductDetailsAsync(any(), any());
        doAnswer(call -> {
            listener.onPurchasesUpdated(flowResult, flowPurchases);
            return flowResult;
        }).when(client).launchBillingFlow(any(), any());
        doAnswer(call -> {
            call.<ConsumeResponseListener>getArgument(1).onConsumeResponse(result(0), "token-1");
            return null;
        }).when(client).consumeAsync(any(), any());
        doAnswer(call -> {
            call.<PurchasesResponseListener>getArgument(1).onQueryPurchasesResponse(result(0), flowPurchases);
            return null;
        }).when(client).queryPurchasesAsync(any(com.android.billingclient.api.QueryPurchasesParams.class), any());
        return client;
    }

    @Test
    public void deviceIdIsEmptyWhenUnknownOrNotPermitted() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        assertEquals("", AppActivity.getPhoneDeviceId());
        phone.setDeviceId("356938035643809");
        assertEquals("356938035643809", AppActivity.getPhoneDeviceId());
        phone.setReadPhoneStatePermission(false);
        assertEquals("", AppActivity.getPhoneDeviceId());
    }

    @Test
    public void backKeySendsTheExitEventToTheGame() {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("cc.javaSdkCallBack(`{\"type\":9}`)", CocosJavascriptJavaBridge.SCRIPTS.get(0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidOrQueriedPurchaseIsConsumedAndReportedToTheGame() throws Exception {
        store(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(new Purchase(PURCHASE, "sig")));

        AppActivity.pay("gem_100", "order-1", "0.99", "Gems", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, orders().size());
        String order = orders().get(0);
        assertTrue(order, order.contains("\"orderid\":\"order-1\"") && order.contains("\"sdkProductId\":\"gem_100\""));
        assertTrue(order, order.contains("\"token\":\"token-1\""));

        AppActivity.queryAllPurchases();
        assertEquals(2, orders().size());
    }

    @Test
    public void cancelledPurchaseReachesOnPayCancel() throws Exception {
        store(result(BillingClient.BillingResponseCode.USER_CANCELED), null);

        AppActivity.pay("gem_100", "order-1", "0.99", "Gems", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag(AppActivity.PRINTPRE).stream().anyMatch(l -> l.msg.startsWith("Request Pay Cancel")));
        assertTrue(orders().isEmpty());
    }

    @Test
    public void unavailableStoreSendsNoOrder() throws Exception {
        AppActivity.pay("gem_100", "order-1", "0.99", "Gems", "");
        AppActivity.queryAllPurchases();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag(AppActivity.PRINTPRE).stream().anyMatch(l -> l.msg.startsWith("onPayFail")));
        assertTrue(orders().isEmpty());
    }
}
