/*
 * Hosts the game in a Cocos activity, passes most lifecycle callbacks to SDKWrapper, and links the
 * game script to Google Play Billing. A purchase starts at the static pay call and goes through a
 * product-details query and the billing flow to purchasesUpdatedListener. From there it goes to
 * consumePurchase and finally to toNotifyGameServerOrder, which posts a JSON event to the script
 * through cc.javaSdkCallBack on the game thread. The static context field, set in onCreate, is the
 * shared state that lets the static entry points reach the activity and its BillingClient. A
 * screen wake lock is held while the activity is resumed, and many of the remaining static methods
 * only print their arguments or return fixed values.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AppActivity extends CocosActivity {
    /**
     * Assigned in onCreate and read by the static methods pay, queryAllPurchases,
     * printAndroidKeyHash, getPhoneDeviceId and the package version getters. Until onCreate runs
     * it is null, so those calls need the activity to exist first. The ones without a catch throw
     * NullPointerException; the others swallow it and return their fallback.
     */
    static AppActivity context;

    /**
     * Read only by getBuildChannel; nothing in this class changes it from 1.
     */
    private static int buildChannel = 1;

    private static boolean isInitBugly = false;

    private static String APPID = "YOUR_APP_ID";
    private static String APPVERSION = "0.0.1";
    private static String FIREBASESENDERID = "YOUR_FIREBASE_SENDER_ID";
    /**
     * Written by getSize with the display width in pixels.
     */
    private int screenWidth;

    private static final int NOTIFICATION_REQUEST_CODE = 1234;
    private static final String OAUTH_2_CLIENT_ID = "YOUR_OAUTH_2_CLIENT_ID.apps.googleusercontent.com";
    private static final String OAUTH_2_WEB_CLIENT_ID = "YOUR_OAUTH_2_WEB_CLIENT_ID.apps.googleusercontent.com";
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_UNUSED = 5001;

    // Facebook
    private static  String TAG = "FacebookSdk";

    /**
     * Returned and printed by its getter; nothing in this class assigns it, so it keeps its empty
     * initial value.
     */
    private static  String mGoogleAdID = "";
    /**
     * Like the field above, only returned and printed by its getter and never reassigned here.
     */
    private static  String mDistinctId = "";

    /**
     * Reported by isSDKInitFinish. It starts true and sdkInit sets it true again, so the getter
     * returns true whether or not sdkInit has run.
     */
    private static boolean IsAllSDKInitFinished = true;

    /**
     * Reset to empty by onLogoutSuccess when the account is switched.
     */
    private static String mCurAccountID = "";
    private static boolean isRequireLogin = false;
    private static boolean isWaitLoginResult = false;

    private static int RETRYLOGINTIMEMS = 500;

    // region 调试开关
    public static final boolean ISDEBUG = false;
    // endregion 调试开关

    // google
    private BillingClient mGoogleBillingClient;
    private boolean isGameExit;
    public static final String BASIC_SKU = "basic_subscription";
    public static final String PREMIUM_SKU = "premium_subscription";


    /**
     * Used as the prefix of the console prints and as the tag of the billing log lines, so
     * filtering on it shows the whole purchase trace.
     */
    public static final String PRINTPRE = "SDK MR";

    // SDK event types
    static int SDK_EVENT_INIT_SUCCEED = 1;
    /**
     * These codes are written under the "type" key of the JSON passed to cc.javaSdkCallBack. This
     * class sends EXIT_GAME from the back key and LOGIN_SUCCEED after a login. It sends
     * LOGIN_FAILED for both failure and cancel, and SWITCH_ACCOUT after a logout.
     */
    static int SDK_EVENT_INIT_FAILD = 2;
    static int SDK_EVENT_LOGIN_SUCCEED = 3;
    static int SDK_EVENT_LOGIN_FAILED = 4;
    static int SDK_EVENT_LOGOUT = 5;
    static int SDK_EVENT_SWITCH_ACCOUT = 6;
    static int SDK_EVENT_PAY_SUCCEED = 7;
    static int SDK_EVENT_PAY_FAILED = 8;
    static int SDK_EVENT_EXIT_GAME = 9;
    static int SDK_EVENT_GET_ALL_PRODUCT_AND_PRICES = 10;
    static int SDK_EVENT_PAY_CANCEL = 11;
    static int SDK_EVENT_PUSH_LOGIN_UI = 12;

    static int SDK_EVENT_ACCOUNT_DEL_SUCCEED = 13;
    static int SDK_EVENT_ACCOUNT_DEL_FAILED = 14;
    static int SDK_EVENT_ACCOUNT_BIND_ADD_SUCCEED = 15;
    static int SDK_EVENT_ACCOUNT_BIND_ADD_FAILED = 16;
    static int SDK_EVENT_ACCOUNT_BIND_DEL_SUCCEED = 17;
    static int SDK_EVENT_ACCOUNT_BIND_DEL_FAILED = 18;
    static int SDK_EVENT_ACCOUNT_BIND_GET_INFO = 19;

    static int SDK_EVENT_ACCOUNT_DEL_CANCEL_SUCCEED = 20;
    static int SDK_EVENT_ACCOUNT_DEL_CANCEL_FAILED = 21;

    static int SDK_EVENT_CUSTOMEVENT = 23;


    /**
     * Held while the activity is resumed. onCreate acquires it, onPause releases it and sets it to
     * null, and onResume builds a new one only when it is null. As a result the lock is never
     * acquired twice without a release in between.
     */
    PowerManager.WakeLock mWakeLock;

    public String forumShareString = "";
    private Activity mActivity = null;
    private String token = "";

    /**
     * Order matters here. context must be set before any static entry point is used. The
     * BillingClient must be built with purchasesUpdatedListener before
     * startConnectionGooglePlay(true) begins the first connection attempt with a reset retry
     * count. enablePendingPurchases lets pending purchases reach the listener, and consumePurchase
     * then skips them until they become PURCHASED.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK MR
        SDKWrapper.shared().init(this);

        //[WebView]
        WebViewJsBridge.context = this;
        WebViewJsBridge.initSdk();

        // The locale values are only logged; nothing below depends on them.
        Locale locale = Locale.getDefault();
        String currentLanguage=locale.getLanguage();
        String currentCountry=locale.getCountry();
        String currentLocaleString=locale.toString();

        Log.i("获取本地手机语言","currentLanguage: "+currentLanguage+"currentCountry:"+currentCountry+"currentLocaleString:"+currentLocaleString);


        context = this;

        mGoogleBillingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        startConnectionGooglePlay(true);

        // From Android P on, the window draws into the short-edge display cutout so the game can
        // fill the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. Acquiring it without a
        // timeout holds it until onPause releases it.
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "dqdg:My Lock");
        mWakeLock.acquire();
    }

    private static myEventCallback initFinishCallback = null;

    /**
     * Runs sdkInit, which marks initialisation as finished in a single synchronous step.
     */
    private void initOtherSDK()
    {
        sdkInit();
    }

    @Override
    protected void onStart() {
        // SDK MR
        SDKWrapper.shared().onStart();
        System.out.printf("%s onStart \n", PRINTPRE);
        super.onStart();
    }

    @Override
    public void onLowMemory() {
        // SDK MR
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    /**
     * Unlike onStart, the superclass runs first and SDKWrapper is told afterwards.
     */
    @Override
    protected void onRestart() {
        System.out.printf("%s onRestart \n", PRINTPRE);
        super.onRestart();
        // SDK MR
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onPause() {
        // SDK MR
        SDKWrapper.shared().onPause();
        System.out.printf("%s onPause \n", PRINTPRE);
        super.onPause();
        // Released on pause so the screen may turn off while the game is in the background.
        // Setting the field to null is what tells onResume to build a fresh lock.
        if(mWakeLock != null){
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onBackPressed() {
        // SDK MR
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // SDK MR
        SDKWrapper.shared().onResume();
        System.out.printf("%s onResume \n", PRINTPRE);
        super.onResume();

        // The returned flag is not used here.
        checkActionOnResume();

        // The field is null only after onPause, so the first resume after onCreate keeps the lock
        // acquired in onCreate.
        if(mWakeLock == null)
        {
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "dqdg:My Lock");
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        System.out.printf("%s onStop \n", PRINTPRE);
        super.onStop();
        // SDK MR
        SDKWrapper.shared().onStop();
    }

    @Override
    protected void onDestroy() {
        System.out.printf("%s onDestroy \n", PRINTPRE);
        super.onDestroy();
        // The billing connection is closed for every destroyed instance. SDKWrapper.onDestroy runs
        // only when this activity is the root of its task.
        endConnectionGoogle();
        if (!isTaskRoot()) {
            return;
        }
        // SDK MR
        SDKWrapper.shared().onDestroy();


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Every activity result is forwarded to SDKWrapper, whatever its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // SDK MR
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // SDK MR
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // SDK MR
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent reaches onNewIntentFireBaseCloudMsg first and SDKWrapper second.
        onNewIntentFireBaseCloudMsg(this, intent);
        // SDK MR
        SDKWrapper.shared().onNewIntent(intent);
    }

    private void showToast(String content) {
    }

    /**
     * Looks up a string resource by name in this package. An unknown name yields id 0, and
     * getString then throws Resources.NotFoundException.
     */
    private String getStringResourceByName(String aString) {
        String packageName = getPackageName();
        int resId = getResources().getIdentifier(aString, "string", packageName);
        return getResources().getString(resId);
    }

    /**
     * The back key is consumed: it sends SDK_EVENT_EXIT_GAME to the script and returns true to
     * mark the key as handled. Every other key returns false without going to the superclass's
     * onKeyDown.
     */
    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {

        switch (pKeyCode) {
            case KeyEvent.KEYCODE_BACK: {
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", SDK_EVENT_EXIT_GAME);

                    final String ret = json.toString();
                    // evalString has to run on the game thread, so the JSON text is built here and
                    // captured by the Runnable. It is inserted into the script call as a
                    // JavaScript template literal argument.
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            CocosJavascriptJavaBridge.evalString(String.format("cc.javaSdkCallBack(`%s`)", ret));
                        }
                    });
                }catch (Exception e){
                }

                return true;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Only prints the user info; the declared RemoteException is never thrown by this body.
     */
    public static void submitData(String userinfo) throws RemoteException {
        System.out.printf("%s submitData: %s \n", PRINTPRE, userinfo);
    }

    /**
     * Sets the finished flag and calls onSdkInitSuccess on the same thread before returning.
     */
    public void sdkInit()
    {
        Log.i(TAG, "initLogin");

        IsAllSDKInitFinished = true;

        onSdkInitSuccess();
    }

    /**
     * Returns the flag that sdkInit maintains. Because the flag starts true, this also returns
     * true before sdkInit has been called.
     */
    public static boolean isSDKInitFinish() throws RemoteException {

        System.out.printf("%s isSDKInitFinish Call", PRINTPRE);
        return IsAllSDKInitFinished;
    }

    /**
     * Only logs: it starts no sign-in, and no login event is sent to the script from here.
     */
    public static void login() throws RemoteException {

        System.out.printf("Facebook login\n");
        Log.i(TAG,"login");
    }

    private boolean isAuthorization() {

        return true;
    }

    private void requestAuthInfo() {
        Log.i(TAG, "requestAuthInfo");
    }

    /**
     * Only logs and returns true. It does not call onLogoutSuccess, so no account-switch event
     * follows from this call.
     */
    public static boolean logout()
    {
        Log.i(TAG, "logout");

        return true;
    }

    /**
     * Returns true as soon as the purchase is posted to the UI thread; the real outcome arrives
     * later through purchasesUpdatedListener. The product is always queried as an in-app type. Of
     * the arguments, productId, orderId and customstring are handed on to purchase.
     */
    public static boolean pay(final String productId, final String orderId, final String money, final String desc, final String customstring ) throws RemoteException {

        System.out.printf("%s Pay Call productId = %s \n", PRINTPRE, productId);

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.purchase(productId, BillingClient.ProductType.INAPP, orderId, customstring);
            }
        });
        return true;
    }

    public static void queryAllPurchases() {
        System.out.printf("%s queryAllPurchases Call \n", PRINTPRE);

        // When the client is null or not ready, nothing happens and no event tells the script that
        // the query was skipped. Otherwise each owned in-app purchase goes through
        // consumePurchase, so one left unconsumed earlier is consumed and reported now.
        if (context.mGoogleBillingClient != null
                && context.mGoogleBillingClient.isReady()) {
            context.queuePurchasINAPP();
        }
    }

    // region SDK回调实现
    private void onSdkInitSuccess()
    {
        context.showToast("SDK初始化成功");
    }
    // endregion SDK回调实现

    // region SDK回调函数
    private void onLoginSuccess(String accountid, String sessionid, String displayName)
    {
        context.showToast("SDK登录成功1");
        // The token slot in the print shows a fixed mask instead of a real value.
        System.out.printf("%s 6 onLoginSuccess playerID: %s, displayName: %s, token: %s\n", PRINTPRE, accountid, displayName, "***");

        try {

            JSONObject json = new JSONObject();
            json.put("type", SDK_EVENT_LOGIN_SUCCEED);
            json.put("accountid", accountid);
            json.put("sessionid", sessionid);
            json.put("displayName", displayName);

            final String ret = json.toString();
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(String.format("cc.javaSdkCallBack(`%s`)", ret));
                }
            });
        }catch (Exception e){
        }

    }

    /**
     * Sends SDK_EVENT_LOGIN_FAILED with the message, prefixed by "onLoginFail: ", in customstring.
     * A cancel uses the same type with customstring "onLoginCancel", so the script has to tell
     * them apart by that text.
     */
    private void onLoginFail(String msg)
    {
        showToast("SDK登录失败: " + msg);
        System.out.printf("%s onLoginFail: %s \n", PRINTPRE, msg);

        try {

            JSONObject json = new JSONObject();
            json.put("type", SDK_EVENT_LOGIN_FAILED);
            json.put("customstring", "onLoginFail: " + msg);

            final String ret = json.toString();
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(String.format("cc.javaSdkCallBack(`%s`)", ret));
                }
            });

        }catch (Exception e){
        }

    }

    private void onLoginCancel()
    {
        System.out.printf("%s onLoginCancel \n", PRINTPRE);

        showToast("SDK登录取消");
        try {

            JSONObject json = new JSONObject();
            json.put("type", SDK_EVENT_LOGIN_FAILED);
            json.put("customstring", "onLoginCancel");

            final String ret = json.toString();
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(String.format("cc.javaSdkCallBack(`%s`)", ret));
                }
            });

        }catch (Exception e){
        }

    }

    /**
     * Clears the stored account id and sends SDK_EVENT_SWITCH_ACCOUT, not SDK_EVENT_LOGOUT, to the
     * script.
     */
    private void onLogoutSuccess()
    {
        System.out.printf("%s onLogoutSuccess \n", PRINTPRE);

        showToast("SDK退出登录成功");
        mCurAccountID = "";

        try {
            JSONObject json = new JSONObject();
            json.put("type", SDK_EVENT_SWITCH_ACCOUT);

            final String ret = json.toString();
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(String.format("cc.javaSdkCallBack(`%s`)", ret));
                }
            });
        }catch (Exception e){
        }
    }

    /**
     * Only logs and calls showToast; the script receives no event for a failed logout.
     */
    private void onLogoutFail(int code, String msg)
    {
        Log.e(PRINTPRE, "onLogoutFailed- errorCode: " + code + "errorMessage: " + msg);
        showToast("SDK退出登录失败");
    }

    /**
     * Connection attempt counter shared by startConnectionGooglePlay and its listener callbacks;
     * maxTries bounds the retries.
     */
    int tries = 0, maxTries = 3;
    /**
     * isClear resets the counter for a new sequence, and each call counts as one attempt. After a
     * failed setup or a disconnect, another attempt starts while tries <= maxTries. From a cleared
     * start, attempts run with tries at 1, 2, 3 and 4; after the fourth failure the test 4 <= 3 is
     * false, so at most four attempts are made. A successful setup resets tries to 0, so a later
     * disconnect gets four fresh attempts.
     */
    private void startConnectionGooglePlay(boolean isClear)
    {
        if(isClear)
        {
            tries = 0;
        }

        tries++;
        System.out.printf("%s startConnectionGooglePlay tries = %s \n", PRINTPRE, tries);

        mGoogleBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                int responseCode 		  = billingResult.getResponseCode();
                String debugMessage		  = billingResult.getDebugMessage();

                Log.d(PRINTPRE, "onBillingSetupFinished: responseCode = " + responseCode + ", debugMessage = " + debugMessage);
                if (responseCode == BillingClient.BillingResponseCode.OK) {

                    System.out.printf("%s onBillingSetupFinished OK \n", PRINTPRE);
                    tries = 0;

                } else {

                    System.out.printf("%s onBillingSetupFinished Fail \n", PRINTPRE);
                    if(tries <= maxTries)
                    {
                        startConnectionGooglePlay(false);
                    }

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

                System.out.printf("%s onBillingServiceDisconnected \n", PRINTPRE);
                if(tries <= maxTries)
                {
                    startConnectionGooglePlay(false);
                }
            }
        });
    }

    /**
     * Closes the connection only when the client is ready; a client that never connected is left
     * as it is.
     */
    private void endConnectionGoogle()
    {
        if(mGoogleBillingClient != null && mGoogleBillingClient.isReady())
        {
            Log.d(PRINTPRE, "BillingClient can only be used once -- closing connection");
            mGoogleBillingClient.endConnection();
        }
    }

    private void toNotifyGameServerOrder(Purchase purchase)
    {
        String orderid          = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        String sdkProductId     = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        String googleOrderid    = purchase.getOrderId();
        String token            = purchase.getPurchaseToken();
        purchase.getDeveloperPayload();
        int state               = purchase.getPurchaseState();
        long time               = purchase.getPurchaseTime();

        if(state == Purchase.PurchaseState.PURCHASED)
        {
            try{

                JSONObject json = new JSONObject();
                json.put("event", "SDK_NOTIFY_GAMESERVER_ORDER");
                json.put("sdkProductId", sdkProductId);
                json.put("orderid", orderid);
                json.put("token", token);
                json.put("googleOrderid", googleOrderid);
                json.put("state", state);
                json.put("time", time);
                final String ret = json.toString();

                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        CocosJavascriptJavaBridge.evalString(String.format("cc.javaSdkCallBack(`%s`)", ret));
                    }
                });

            }catch (Exception e){
            }
        }

    }

    /**
     * Queries owned subscriptions. Its results take the same onQueuePurchasSuccess path, which
     * hands every purchase to consumePurchase as INAPP.
     */
    private void queuePurchasSUBS()
    {
        System.out.printf("%s queuePurchasSUBS \n", PRINTPRE);
        // The catch covers exceptions thrown while starting the query, not results delivered later
        // to the listener.
        try
        {
            mGoogleBillingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase>  list) {

                            Log.d(PRINTPRE, "queryPurchases: SUBS "+" count :"+list.size());
                            onQueuePurchasSuccess(list);
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            onQueuePurchasFail("BillingClient Call queryPurchasesAsync Fail");
        }

    }

    /**
     * Called by queryAllPurchases once the client is ready. Each owned in-app purchase in the
     * result is passed to consumePurchase.
     */
    private void queuePurchasINAPP()
    {
        System.out.printf("%s queuePurchasINAPP \n", PRINTPRE);
        try
        {
            mGoogleBillingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase>  list) {

                            Log.d(PRINTPRE, "queryPurchases: INAPP "+" count :"+list.size());
                            onQueuePurchasSuccess(list);
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            onQueuePurchasFail("BillingClient Call queryPurchasesAsync Fail");
        }

    }

    /**
     * Only PURCHASED purchases go further; a pending one is returned from without being consumed
     * or reported.
     */
    private void consumePurchase(String skuType, Purchase purchase )
    {
        System.out.printf("%s consumePurchase skuType = %s, state = %d \n", PRINTPRE, skuType, purchase.getPurchaseState());

        if( Purchase.PurchaseState.PURCHASED != purchase.getPurchaseState())
        {
            System.out.printf("%s consumePurchase skip [PurchaseState %d] [orderID %s]  \n", PRINTPRE, purchase.getPurchaseState(), purchase.getOrderId());
            return;
        }

        // In-app items are consumed, which lets the same product be bought again. The script is
        // told only after a consume answers OK. Any other answer sends nothing and leaves the
        // purchase unconsumed, so a later queryAllPurchases picks it up again.
        if(skuType == BillingClient.ProductType.INAPP)
        {
            Log.d(PRINTPRE, "comsumePurchase BillingClient.ProductType.INAPP");

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        System.out.printf("%s onConsumeResponse responseCode = %s, debugMessage = %s \n", PRINTPRE, billingResult.getResponseCode(), billingResult.getDebugMessage());
                        // provide the purchase item
                        toNotifyGameServerOrder(purchase);
                    }
                }
            };

            mGoogleBillingClient.consumeAsync(consumeParams, listener);
        }

        // Subscriptions are acknowledged rather than consumed, and only when not yet acknowledged.
        // The script is notified once the acknowledge call answers, whatever its response code. A
        // subscription that is already acknowledged sends no event.
        if(skuType == BillingClient.ProductType.SUBS)
        {
            Log.d(PRINTPRE, "comsumePurchase BillingClient.ProductType.SUBS ");

            if (!purchase.isAcknowledged()) {

                AcknowledgePurchaseParams acknowledgePurchaseParams =

                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                mGoogleBillingClient.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                int responseCode = billingResult.getResponseCode();
                                String msg = billingResult.getDebugMessage();
                                Log.d(PRINTPRE, "onAcknowledgePurchaseResponse: " + responseCode + " " + msg);

                                // provide the purchase item
                                toNotifyGameServerOrder(purchase);

                            }
                        });
            }

        }


    }

    /**
     * Receives the outcome of each billing flow. OK with a list goes to onPaySuccess. A cancel
     * goes to onPayCancel. Already owned, developer error, a null result and a null list go to
     * onPayFail, which only logs. Any other response code is dropped without a callback.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

            System.out.printf("%s onPurchasesUpdated \n", PRINTPRE);

            if (billingResult == null) {
                Log.wtf(PRINTPRE, "onPurchasesUpdated: null BillingResult");
                onPayFail("BillingResult is null");
                return;
            }

            int responseCode 		  = billingResult.getResponseCode();
            String debugMessage		  = billingResult.getDebugMessage();

            System.out.printf("%s onPurchasesUpdated responseCode = %s, debugMessage = %s \n", PRINTPRE, responseCode, debugMessage);
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    if (list == null) {
                        Log.d(PRINTPRE, "onPurchasesUpdated: null purchase list");
                        onPayFail("purchase list is null");

                    } else {
                        onPaySuccess(list);
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(PRINTPRE, "onPurchasesUpdated: User canceled the purchase");
                    onPayCancel("User canceled the purchase");
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    Log.i(PRINTPRE, "onPurchasesUpdated: The user already owns this item");
                    onPayFail("The user already owns this item");
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    Log.e(PRINTPRE, "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                    );
                    onPayFail("Developer error");
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * The billing flow needs a ProductDetails object, so the single skuId is queried first. A
     * non-OK response or an empty details list ends in onPayFail, and only the first details entry
     * is used.
     */
    private void purchase(String skuId, String skuType, String orderId, String customstring)
    {
        System.out.printf("%s purchase \n", PRINTPRE);
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(skuId)
                        .setProductType(skuType)
                        .build()))
                .build();
        // The order id and product id ride on the purchase, where toNotifyGameServerOrder reads them.
        mGoogleBillingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
                onPayFail("queryProductDetails: " + billingResult.getDebugMessage());
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsList.get(0))
                            .build()))
                    .setObfuscatedAccountId(orderId)
                    .setObfuscatedProfileId(skuId)
                    .build();
            // The details callback is not guaranteed to run on the UI thread, so launching the
            // flow is posted back to it.
            runOnUiThread(() -> mGoogleBillingClient.launchBillingFlow(this, flowParams));
        });
    }

    private void queryPurchaseHistory()
    {
    }

    /**
     * Handles every listed purchase as an in-app item, whichever query produced the list; an empty
     * list does nothing.
     */
    private void onQueuePurchasSuccess(List<Purchase> list)
    {
        System.out.printf("%s onQueuePurchasSuccess \n", PRINTPRE);
        for (Purchase purchase : list) {
            consumePurchase(BillingClient.ProductType.INAPP, purchase);
        }
    }

    private void onQueuePurchasFail(String msg)
    {
        System.out.printf("%s onQueuePurchasFail: %s \n", PRINTPRE, msg);
    }

    /**
     * Each purchase goes to consumePurchase. The order event comes from consumePurchase's
     * asynchronous callback, not from this method.
     */
    private void onPaySuccess(List<Purchase> purchases)
    {
        System.out.printf("%s onPaySuccess \n", PRINTPRE);
        for (Purchase purchase : purchases) {
            consumePurchase(BillingClient.ProductType.INAPP, purchase);
        }

        showToast("SDK支付成功");
    }

    /**
     * A failed payment reaches only the log and showToast; no event is sent to the script.
     */
    private void onPayFail(String msg)
    {
        Log.e(PRINTPRE, "onPayFail - " + msg);
        showToast("SDK支付失败");

    }

    private void onPayCancel(String msg)
    {
        Log.d(PRINTPRE, "Request Pay Cancel- ");
        showToast("SDK支付取消");

    }

    // Firebase接口
    public static void FirebaseSDK_sendEvent(String event_name)
    {
        // Only prints the event name.
        System.out.printf("[AppActivity] FirebaseSDK_sendEvent event_name:%s \n", event_name);
    }

    public static void FirebaseSDK_sendPayEvent(String event_name, String price, String currency)
    {
        System.out.printf("[AppActivity] FirebaseSDK_sendEvent event_name:%s price:%s currency:%s \n", event_name, price, currency);
    }

    // 推送相关


    public static boolean fireBaseCloudMsgUpdate(String token, int state) {

        // Prints the token and state and reports true; nothing is stored.
        System.out.printf("%s fireBaseCloudMsgUpdate token = %s, state = %d \n", PRINTPRE, token, state);

        return true;
    }

    public static boolean requireFireBaseCloudMsgToken() {

        System.out.printf("%s requireFireBaseCloudMsgToken \n", PRINTPRE);
        return true;
    }

    public void onNewIntentFireBaseCloudMsg(Activity activity, Intent intent) {

    }



    /**
     * Single-method callback type used for initFinishCallback.
     */
    public interface myEventCallback{
        public void onCallback();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the superclass, not to SDKWrapper.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void openReviewUI() {
        System.out.printf("%s openReviewUI\n", PRINTPRE);

    }

    /**
     * Read only by the print in checkActionOnResume.
     */
    public static final boolean ISDELAYCALLACTIONBACK = false;

    /**
     * Called from onResume; it logs and returns false, and onResume ignores the result.
     */
    public boolean checkActionOnResume() {
        System.out.printf("%s checkActionOnResume, isDelay: %s\n", PRINTPRE, ISDELAYCALLACTIONBACK);
        return false;
    }

    public void onForumShareCall(){
    }

    /**
     * Logs, at error level, a Base64 SHA digest of each signing certificate of this package. The
     * "SHA" algorithm name means SHA-1, and Base64.DEFAULT adds a trailing newline. Any exception,
     * including one from a null context, is swallowed.
     */
    public static void printAndroidKeyHash() {
        try {
            int i = 0;
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                i++;
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String KeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("获取应用KeyHash", "KeyHash: " + KeyHash);
            }
        } catch (Exception e) {
        }
    }

    public static String TDAnalytic_getDeviceId(){
        return "";
    }

    public static String TDAnalytic_getLocalRegion(){
        return "";
    }

    public static void TDAnalytic_login(String accountid){
        System.out.printf("TDAnalytic_login accountid: %s\n", accountid);
    }

    public static void TDAnalytic_setSuperProperties(String json){
        System.out.printf("TDAnalytic_setSuperProperties json: %s\n", json);
    }

    /**
     * Prints only the JSON; the event name is not printed.
     */
    public static void TDAnalytic_track(String event, String json){
        System.out.printf("TDAnalytic_track json: %s\n", json);
    }

    public static void TDAnalytic_setUserProperty(String json){
        System.out.printf("TDAnalytic_setUserProperty json: %s\n", json);
    }

    // Adjust Sdk
    public static void AdjustSDK_sendEvent(String eventToken)
    {
    }

    public static void AdjustSDK_sendEventWithMoney(String eventToken, String revenue, String currency)
    {
        System.out.printf("[AppActivity] AdjustSDK_sendEventWithMoney eventToken:%s, revenue:%s, currency:%s \n", eventToken, revenue, currency);
    }

    /**
     * Reads the telephony device id through the static context, so onCreate must have run first.
     */
    public static String getPhoneDeviceId() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when the id is unknown or not permitted (getDeviceId throws SecurityException).
        String deviceID = "";
        try {
            String id = tm.getDeviceId();
            if (id != null) deviceID = id;
        } catch (SecurityException e) {
            System.out.printf("[AppActivity] getPhoneDeviceId not permitted: %s \n", e.getMessage());
        }
        System.out.printf("[AppActivity] getAndroidID deviceID = %s \n", deviceID);
        return deviceID;
    }

    /**
     * Always prints and returns an empty id.
     */
    public static String AdjustSDK_getAdjustID()
    {
        String adid = "";
        System.out.printf("[AppActivity] getAdjustID adid = %s \n", adid);
        return adid;
    }

    public static String AdjustSDK_getGoogleAdID()
    {
        System.out.printf("[AppActivity] getGoogleAdID GoogleAdID = %s \n", mGoogleAdID);
        return mGoogleAdID;
    }

    public static String TDSDK_getDistinctId()
    {
        System.out.printf("[AppActivity] getDistinctId DistinctId = %s \n", mDistinctId);
        return mDistinctId;
    }

    private void tryGetGoogleAdID()
    {
    }

    public static void AppLovinSDK_showRewardAd() {
        System.out.printf("[AppActivity] AppLovinSDK_showRewardAd \n");
    }

    public static void AppLovinSDK_showConsentFlow(){
        System.out.printf("[AppActivity] AppLovinSDK_showConsentFlow \n");
    }


    /**
     * Only measures the screen through getSize.
     */
    private void initAppLovinSDK(){

        getSize();

    }

    // 获取手机宽高，宽高单位px
    public void getSize() {
        //1、获取Display对象
        Display display = getWindowManager().getDefaultDisplay();
        //2、获取DisplayMetrics对象
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 3、获取手机宽高
        display.getMetrics(outMetrics);
        // For example, widthPixels 1080 at density 2.75 gives 1080 / 2.75 = 392.7 dp. The cast
        // makes that 392, and integer division by 2 gives adWidth 196, which is only logged.
        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;
        float density = outMetrics.density;
        int adWidth = (int)(widthPixels/density)/2;

        screenWidth = widthPixels;//widthPixels宽，heightPixels 高
        Log.d("SDK MR", "widthPixels: " + widthPixels);
        Log.d("SDK MR", "heightPixels: " + heightPixels);
        Log.d("SDK MR", "density: " + density);
        Log.d("SDK MR", "adWidth: " + adWidth);
    }

    // Facebook SDK
    public static void FacebookSDK_sendEvent(String event_name)
    {
        System.out.printf("[AppActivity] FacebookSDK_sendEvent event_name:%s \n", event_name);
    }

    public static void FacebookSDK_sendPayEvent(String event_name, String price, String currency, String productId)
    {
        System.out.printf("[AppActivity] FacebookSDK_sendPayEvent event_name:%s price:%s currency:%s productId:%s \n", event_name, price, currency, productId);
    }

    /**
     * Returns the manifest versionName, or null when the package lookup fails or context is not
     * yet set.
     */
    public static String getPackageVersionName(){

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the manifest versionCode, or -1 on any exception, including a null context.
     */
    public static int getPackageVersionCode(){

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int getBuildChannel(){
        return buildChannel;
    }

}
