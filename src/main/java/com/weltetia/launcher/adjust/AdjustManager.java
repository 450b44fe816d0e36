/*
 * Wraps the Adjust SDK in a singleton. initAdjustSDK sets it up and starts it once per process,
 * while the static getAdId, getAttribution and trackEvent pass their work straight to the Adjust
 * facade. Initialization reads the app token, environment and an app ID from Config. It then
 * installs listeners that only log attribution, event, session and deferred deep link results, and
 * calls Adjust.initSdk. The static isInitialized flag is the only state shared between calls; the
 * query methods do not check it and hand their callbacks directly to the SDK.
 */
package com.weltetia.launcher.adjust;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.weltetia.launcher.Config;
import com.weltetia.launcher.GlobalApplication;
import com.weltetia.launcher.utils.LogUtil;
import com.weltetia.launcher.utils.OkhttpUtil;
import com.weltetia.launcher.utils.TimeUtil;

public class AdjustManager {

    /**
     * Set to true before the config is even built and never reset, so later calls to initAdjustSDK
     * return early even if the session listener reports a failure. It is volatile so the unlocked
     * first check sees another thread's write.
     */
    private static volatile boolean isInitialized = false;
    private static AdjustManager instance;

    private AdjustManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AdjustManager getInstance() {
        if (instance == null) {
            instance = new AdjustManager();
        }
        return instance;
    }

    // Adjust 归因回调接口
    public interface AdjustAttributionCallback {
        /**
         * Receives the attribution network name; getAttribution passes an empty string instead of
         * null when none is known.
         */
        void onAttributionReceived(String network);
    }

    public interface AdjustAdIdCallback {
        /**
         * Receives the Adjust device ID; getAdId substitutes an empty string for a null ID.
         */
        void onAdIdReceived(String adId);
    }

    /**
     * Returns with no side effects when the flag is already set or the token from Config is null
     * or empty.
     */
    public void initAdjustSDK() {

        // 检查是否已经初始化过，避免重复初始化
        if (isInitialized) {
            LogUtil.d("Adjust SDK 已经初始化过，跳过重复初始化");
            return;
        }

        Context context = GlobalApplication.getContext();
        String adjustAppToken = Config.getAdjustToken();
        
        // Checked before the flag is claimed, so a missing token leaves isInitialized false and a
        // later call can still start the SDK.
        if (adjustAppToken == null || adjustAppToken.isEmpty()) {
            LogUtil.e("Adjust appToken 为空，无法初始化 SDK");
            return;
        }

        // 使用同步块确保线程安全
        synchronized (AdjustManager.class) {
            // 双重检查，避免并发初始化
            if (isInitialized) {
                LogUtil.d("Adjust SDK 正在初始化中，跳过重复初始化");
                return;
            }
            // Claiming the flag inside the class lock means only the first of several racing
            // threads goes on to build the config; the others return at the re-check above.
            isInitialized = true;
        }

        // SDK 初始化
        AdjustConfig config = new AdjustConfig(context, adjustAppToken, Config.getAdjustEnvironment());

        // 日志等级
        config.setLogLevel(LogLevel.VERBOSE);

        // attribution 变更回调
        config.setOnAttributionChangedListener(attribution -> {
            // Attribution is only logged here and nothing is cached, so callers read it through
            // getAttribution.
            if (attribution != null) {
                String time = TimeUtil.nowTime();
                LogUtil.d("Adjust SDK 归因数据回传成功: time: " + time);
                // 记录所有归因属性
                LogUtil.d("Attribution attribute: trackerToken = " + attribution.trackerToken);
                LogUtil.d("Attribution attribute: trackerName = " + attribution.trackerName);
                LogUtil.d("Attribution attribute: network = " + attribution.network);
                LogUtil.d("Attribution attribute: campaign = " + attribution.campaign);
                LogUtil.d("Attribution attribute: adgroup = " + attribution.adgroup);
                LogUtil.d("Attribution attribute: creative = " + attribution.creative);
                LogUtil.d("Attribution attribute: clickLabel = " + attribution.clickLabel);
                LogUtil.d("Attribution attribute: costType = " + attribution.costType);
                LogUtil.d("Attribution attribute: costAmount = " + attribution.costAmount);
                LogUtil.d("Attribution attribute: costCurrency = " + attribution.costCurrency);
                LogUtil.d("Attribution attribute: fbInstallReferrer = " + attribution.fbInstallReferrer);

                // 判断是否为自然量（Organic）
                // Organic（自然量）：用户通过直接访问、搜索引擎自然搜索、应用商店自然下载等
                // Non-organic（非自然量）：用户通过广告点击、推荐链接等归因来源获取
                if ("Organic".equals(attribution.network)) {
                    // Reached only for an exact, case-sensitive match on "Organic"; a null network
                    // takes the else branch, because equals is called on the literal.
                    LogUtil.d("Adjust 自然量 (Organic) - network: " + attribution.network);
                } else {
                    LogUtil.d("Adjust 非自然量 (Non-organic) - network: " + attribution.network);
                }

            }
        });

        // 事件成功回调
        config.setOnEventTrackingSucceededListener(eventSuccessResponseData -> {
            LogUtil.d("Event success data: " + eventSuccessResponseData.toString());
        });

        // 事件失败回调
        config.setOnEventTrackingFailedListener(eventFailureResponseData -> {
            LogUtil.d("Event failure data: " + eventFailureResponseData.toString());
        });

        // Session 成功回调
        config.setOnSessionTrackingSucceededListener(sessionSuccessResponseData -> {
            String time = TimeUtil.nowTime();
            LogUtil.d("Adjust SDK 会话跟踪成功（初始化成功）: time: " + time + "Session success data :" + sessionSuccessResponseData.toString());
        });

        // Session 失败回调
        config.setOnSessionTrackingFailedListener(sessionFailureResponseData -> {
            String time = TimeUtil.nowTime();
            LogUtil.e("Adjust SDK 会话跟踪失败（初始化失败）: time: " + time + "Session failure data :" + sessionFailureResponseData.toString());
        });

        // Deferred Deep Link 回调
        config.setOnDeferredDeeplinkResponseListener(deeplink -> {
            LogUtil.d("Deeplink URL: " + deeplink);
            // Returning true lets the SDK go on to open the deferred deep link after it has been
            // logged.
            return true;
        });

        // 允许在后台发送数据
        config.enableSendingInBackground();

        // 配置 Facebook App ID - 从配置文件中获取 FacebookID
        config.setFbAppId(Config.getFacebookId());

        // 开始初始化 Adjust SDK
        String time = TimeUtil.nowTime();
        LogUtil.d("开始初始化Adjust SDK: time: " + time);
        // All listeners must already be set on the config, since initSdk takes the finished
        // config. The log after it means only that the call returned; session success or failure
        // arrives later through the session listeners.
        Adjust.initSdk(config);
        LogUtil.d("Adjust SDK 初始化流程完成");
    }

    // 获取 Adjust 广告 ID
    public static void getAdId(AdjustAdIdCallback callback) {
        if (callback == null) {
            return;
        }

        // The SDK answers asynchronously. The callback gets an empty string for a null ID, while
        // the result logger receives the raw value, which may be null.
        Adjust.getAdid(adid -> {
            String finalAdid = (adid != null) ? adid : "";
            callback.onAdIdReceived(finalAdid);
            // 记录 adid 获取结果
            OkhttpUtil.logAdjustGetIdSuccess(adid);
        });
    }

    // 获取 Adjust 归因信息
    public static void getAttribution(AdjustAttributionCallback callback) {
        if (callback == null) {
            return;
        }

        // A missing attribution and a missing network field both become an empty string, so the
        // callback cannot tell "not known yet" from "no network".
        Adjust.getAttribution(attribution -> {
            String network = "";
            if (attribution != null && attribution.network != null) {
                network = attribution.network;
            }
            callback.onAttributionReceived(network);
        });
    }

    // 事件上报
    public static void trackEvent(String eventToken, java.util.Map<String, Object> values) {
        // A null or empty token is rejected before any event object is built, so nothing reaches
        // the SDK.
        if (eventToken == null || eventToken.isEmpty()) {
            LogUtil.e("Adjust eventToken为空，无法上报事件");
            return;
        }

        AdjustEvent adjustEvent = new AdjustEvent(eventToken);

        // 参数上传
        if (values != null && !values.isEmpty()) {
            for (java.util.Map.Entry<String, Object> entry : values.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                // Entries with a null key or value are dropped, and every other value is sent as
                // its toString form; for example {level: 5, name: null} yields only the parameter
                // level=5.
                if (key != null && value != null) {
                    adjustEvent.addCallbackParameter(key, value.toString());
                }
            }
        }

        // 发送事件
        Adjust.trackEvent(adjustEvent);
        LogUtil.d("Adjust trackEvent: " + eventToken);
    }

}
