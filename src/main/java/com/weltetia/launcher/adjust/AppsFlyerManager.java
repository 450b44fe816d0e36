/*
 * Wraps the AppsFlyer SDK in a singleton that starts it once and turns its asynchronous results
 * into cached values plus waiting lists. initAppsFlyerSDK registers a conversion listener and a
 * start listener: the first fills cachedNetwork and cachedConversionData, the second fills
 * cachedAdId. getAttribution and getAdId answer at once from those static caches, or else queue
 * the callback in a per-instance list that the matching SDK callback later drains and clears.
 * Attribution results are written under the class monitor nested inside the list's monitor, the
 * same order getAttribution uses. Callbacks therefore run either on the caller's thread or on
 * whichever thread delivers the SDK result.
 */
package com.weltetia.launcher.adjust;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.weltetia.launcher.Config;
import com.weltetia.launcher.GlobalApplication;
import com.weltetia.launcher.utils.LogUtil;
import com.weltetia.launcher.utils.OkhttpUtil;
import com.weltetia.launcher.utils.TimeUtil;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerManager {

    /**
     * Claimed once under the class lock and never cleared, so after the first call with a valid
     * token every later call returns early, even if start reports an error.
     */
    private static volatile boolean isInitialized = false;  // 标记是否已初始化（volatile 保证可见性）
    private static AppsFlyerManager instance;
    /**
     * null means unresolved. Once either start listener runs it holds a UID or an empty string,
     * and from then on getAdId answers immediately instead of queueing.
     */
    private static String cachedAdId = null;  // 缓存 UID（启动成功后获取）
    /**
     * null means no attribution outcome yet. Real conversion data always overwrites it; a null
     * map, a conversion failure or a start error set "Organic" only while it is still null.
     */
    private static String cachedNetwork = null;  // 缓存归因信息（网络来源）
    /**
     * Holds the map reference the SDK delivered and is set only when that map is non-null; it is
     * read without locking by getCachedConversionData.
     */
    private Map<String, Object> cachedConversionData = null;  // 缓存完整归因数据
    // 使用线程安全的列表存储待处理的归因回调
    private final CopyOnWriteArrayList<AppsFlyerAttributionCallback> pendingAttributionCallbacks = new CopyOnWriteArrayList<>();
    // 使用线程安全的列表存储待处理的 UID 回调
    private final CopyOnWriteArrayList<AppsFlyerAdIdCallback> pendingAdIdCallbacks = new CopyOnWriteArrayList<>();

    private AppsFlyerManager() {
    }

    /**
     * The static getters reach the waiting lists through this instance, so creation is
     * synchronized to keep concurrent first calls from producing two objects with separate lists.
     */
    public static synchronized AppsFlyerManager getInstance() {
        if (instance == null) {
            instance = new AppsFlyerManager();
        }
        return instance;
    }

    // AppsFlyer 归因回调接口
    public interface AppsFlyerAttributionCallback {
        void onAttributionReceived(String network);
    }

    // AppsFlyer 广告 ID 回调接口
    public interface AppsFlyerAdIdCallback {
        void onAdIdReceived(String adId);
    }

    /**
     * Gives up without claiming the flag when the token is missing. Otherwise it claims the flag,
     * then calls init and start with the listeners built here.
     */
    public void initAppsFlyerSDK() {

        // 检查是否已经初始化过，避免重复初始化
        if (isInitialized) {
            LogUtil.d("AppsFlyer SDK 已经初始化过，跳过重复初始化");
            return;
        }

        Context context = GlobalApplication.getContext();
        String appsflyerAppToken = Config.getAppsFlyerToken();

        if (appsflyerAppToken == null || appsflyerAppToken.isEmpty()) {
            LogUtil.e("AppsFlyer appToken 为空，无法初始化 SDK");
            return;
        }

        // 使用同步块确保线程安全
        synchronized (AppsFlyerManager.class) {
            // 双重检查，避免并发初始化
            if (isInitialized) {
                LogUtil.d("AppsFlyer SDK 正在初始化中，跳过重复初始化");
                return;
            }
            isInitialized = true;
        }

        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();

        // 调试模式
        appsFlyerLib.setDebugLog(Config.isDebugMode());

        // 创建归因回调监听器
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            // Derives a network label from af_status. Anything other than exactly "Non-organic",
            // including a missing status, gives "Organic". Non-organic prefers a non-empty
            // media_source, then a non-empty campaign, then the literal "Non-organic". For
            // example, {af_status: Non-organic, media_source: "", campaign: summer} yields
            // "summer".
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
                if (conversionDataMap != null) {
                    LogUtil.d("AppsFlyer conversion data success: " + conversionDataMap);
                    String time = TimeUtil.nowTime();
                    LogUtil.d("AppsFlyer SDK 归因数据回传成功: time: " + time);
                    // 缓存完整归因数据
                    cachedConversionData = conversionDataMap;
                    // 记录所有归因属性
                    for (String key : conversionDataMap.keySet()) {
                        Object value = conversionDataMap.get(key);
                        // Logs each value with its runtime class; the fields read below are used
                        // only through toString, so their type does not affect the label.
                        String valueType = (value != null) ? value.getClass().getSimpleName() : "null";
                        LogUtil.d("Conversion attribute: " + key + " = " + value + " (type: " + valueType + ")");
                    }
                    // 获取归因信息
                    Object afStatus = conversionDataMap.get("af_status");
                    Object mediaSource = conversionDataMap.get("media_source");
                    Object campaign = conversionDataMap.get("campaign");
                    Object isFirstLaunch = conversionDataMap.get("is_first_launch");
                    
                    // 判断是否为自然量
                    // af_status: "Organic" = 自然量，"Non-organic" = 非自然量
                    String status = (afStatus != null) ? afStatus.toString() : "Organic";
                    String network = "Organic"; // 默认值
                    if (status.equals("Non-organic")) {
                        // 非自然量：尝试从 media_source 或 campaign 获取网络来源
                        if (mediaSource != null && !mediaSource.toString().isEmpty()) {
                            network = mediaSource.toString();
                            LogUtil.d("AppsFlyer 非自然量 (Non-organic) - media_source: " + network);
                        } else if (campaign != null && !campaign.toString().isEmpty()) {
                            // 如果没有 media_source，尝试使用 campaign
                            network = campaign.toString();
                            LogUtil.d("AppsFlyer 非自然量 (Non-organic) - campaign (fallback): " + network);
                        } else {
                            // 如果都没有，使用默认标识
                            network = "Non-organic";
                            LogUtil.d("AppsFlyer 非自然量 (Non-organic) - 无 media_source 和 campaign");
                        }
                        
                    } else {
                        // 自然量：使用默认值 Organic
                        network = "Organic";
                        LogUtil.d("AppsFlyer 自然量 (Organic) - media_source: " + mediaSource);
                    }
                    
                    LogUtil.d("AppsFlyer 归因信息 - af_status: " + afStatus + ", network: " + network + ", is_first_launch: " + isFirstLaunch);
                    // 归因回调在 onConversionDataSuccess 中触发
                    // 使用 synchronized 确保原子性操作
                    synchronized (pendingAttributionCallbacks) {
                        // 缓存归因信息（网络来源）
                        synchronized (AppsFlyerManager.class) {
                            // Written while both the list lock and the class lock are held. A
                            // getAttribution call that holds the list lock therefore either sees
                            // the new value or has already queued before this drain, so no
                            // callback is left waiting.
                            cachedNetwork = network;
                        }
                        // 通知所有等待的归因回调
                        for (AppsFlyerAttributionCallback callback : pendingAttributionCallbacks) {
                            if (callback != null) {
                                // Passes the cache, which at this point equals the network just
                                // derived.
                                callback.onAttributionReceived(cachedNetwork);
                            }
                        }
                        // Clearing right after notifying, under the same lock that getters use to
                        // queue, means each queued callback fires once; later callers are answered
                        // from the cache.
                        pendingAttributionCallbacks.clear();
                    }
                } else {
                    // 处理 conversionDataMap 为 null 的情况，设置默认值
                    LogUtil.d("AppsFlyer conversion data is null，使用默认值 Organic");
                    // 使用 synchronized 确保原子性操作
                    synchronized (pendingAttributionCallbacks) {
                        // 设置默认的网络来源为 Organic（自然量）
                        synchronized (AppsFlyerManager.class) {
                            // A null map defaults the cache only when nothing has been set, so an
                            // earlier real result is kept.
                            if (cachedNetwork == null) {
                                cachedNetwork = "Organic";
                                LogUtil.d("AppsFlyer 归因数据为空，设置 network 为 Organic（默认值）");
                            }
                        }
                        // 通知所有等待的归因回调
                        for (AppsFlyerAttributionCallback callback : pendingAttributionCallbacks) {
                            if (callback != null) {
                                callback.onAttributionReceived(cachedNetwork);
                            }
                        }
                        pendingAttributionCallbacks.clear();
                    }
                }
            }

            // Reports the failure with whatever UID is cached right now, which is null if start
            // has not succeeded yet. It then resolves the waiters with the existing network or the
            // "Organic" default.
            @Override
            public void onConversionDataFail(String errorMessage) {
                String time = TimeUtil.nowTime();
                LogUtil.d("AppsFlyer onConversionDataFail 回调被触发 time: " + time + " " + errorMessage);
                // 归因数据获取失败，记录上报
                OkhttpUtil.logAfAttributionFailed(cachedAdId);
                // 即使归因失败，也通知等待的回调
                synchronized (pendingAttributionCallbacks) {
                    // 设置默认的网络来源为 Organic（自然量）
                    synchronized (AppsFlyerManager.class) {
                        if (cachedNetwork == null) {
                            cachedNetwork = "Organic";
                            LogUtil.d("AppsFlyer 归因数据获取失败，设置 network 为 Organic（默认值）");
                        }
                    }
                    // 通知所有等待的归因回调
                    for (AppsFlyerAttributionCallback callback : pendingAttributionCallbacks) {
                        if (callback != null) {
                            callback.onAttributionReceived(cachedNetwork);
                        }
                    }
                    pendingAttributionCallbacks.clear();
                }
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                // App open attribution is only logged; it touches neither the caches nor the
                // waiting lists.
                if (attributionData != null) {
                    LogUtil.d("AppsFlyer app open attribution: " + attributionData.toString());
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtil.d("AppsFlyer attribution failure: " + errorMessage);
            }
        };

        // 开始初始化 AppsFlyer SDK
        String time = TimeUtil.nowTime();
        LogUtil.d("开始初始化AppsFlyer SDK: time: " + time);
        // Registers the key and conversion listener; the start call below begins the session that
        // produces the results feeding the caches.
        appsFlyerLib.init(appsflyerAppToken, conversionListener, context);

        // 设置两次会话之间的最小时间间隔（秒），避免事件超时错误
        appsFlyerLib.setMinTimeBetweenSessions(10);

        // 启动并监听结果
        appsFlyerLib.start(context, appsflyerAppToken, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                // Reads the UID only after start succeeds and stores an empty string when it is
                // null or empty, so the cache is never null after this. The success log is sent
                // even when the UID is empty.
                String time = TimeUtil.nowTime();
                LogUtil.d("AppsFlyer SDK 初始化成功: time: " + time);
                // 启动成功后获取稳定的 UID
                // 这时候 SDK 已经初始化完成，可以安全地获取 UID
                String uid = appsFlyerLib.getAppsFlyerUID(context);
                synchronized (AppsFlyerManager.class) {
                    // UID 可能为 null，需要提供默认值
                    cachedAdId = (uid != null && !uid.isEmpty()) ? uid : "";
                    if (!cachedAdId.isEmpty()) {
                        LogUtil.d("AppsFlyer UID 已缓存(启动成功后): " + cachedAdId);
                    }
                }
                // 记录 UID 获取结果
                // 无论 UID 是否为 null，都记录成功日志（cachedAdId 已经处理了 null 的情况）
                OkhttpUtil.logAfAttributionSuccess(cachedAdId);

                // 通知所有等待的回调
                synchronized (pendingAdIdCallbacks) {
                    for (AppsFlyerAdIdCallback callback : pendingAdIdCallbacks) {
                        if (callback != null) {
                            // 返回缓存的 UID，如果为 null 则返回空字符串
                            callback.onAdIdReceived(cachedAdId != null ? cachedAdId : "");
                        }
                    }
                    // The cache is set before this drain under its own lock. A getAdId call that
                    // queued earlier is answered here, and any that takes the list lock later
                    // finds the cache already set.
                    pendingAdIdCallbacks.clear();
                }
            }

            // A start error resolves every waiter instead of leaving them pending. Attribution
            // falls back to "Organic" if unset, and the UID falls back to whatever the SDK already
            // holds, or an empty string.
            @Override
            public void onError(int code, String error) {
                String time = TimeUtil.nowTime();
                // 记录详细的错误信息，帮助定位问题
                LogUtil.e("AppsFlyer SDK 初始化失败: time: " + time + ", 错误码: " + code + ", 错误描述: " + error);

                // 针对不同错误码提供详细说明
                String errorDetail = "";
                // Codes 10 and 50 get specific log text and every other code is logged as unknown;
                // the switch only builds log text and does not affect the fallbacks below.
                switch (code) {
                    case 10:
                        errorDetail = "事件超时 (Event timeout) - 应用启动太频繁，两次会话间隔小于 minTimeBetweenSessions。建议：增加 minTimeBetweenSessions 值（推荐 60 秒）或避免快速重启应用";
                        break;
                    case 50:
                        errorDetail = "HTTP 400 错误 (Status code failure 400) - 可能是 devKey 配置错误或请求格式问题。请检查 devKey 是否正确";
                        break;
                    default:
                        errorDetail = "未知错误，错误码: " + code;
                        break;
                }
                LogUtil.e("AppsFlyer 错误详情: " + errorDetail);

                // 初始化失败时通知所有等待的归因回调，避免一直 loading
                synchronized (pendingAttributionCallbacks) {
                    // 设置默认的网络来源为 Organic（自然量）
                    synchronized (AppsFlyerManager.class) {
                        if (cachedNetwork == null) {
                            cachedNetwork = "Organic";
                            LogUtil.d("AppsFlyer SDK 初始化失败，设置 network 为 Organic（默认值）");
                        }
                    }
                    if (!pendingAttributionCallbacks.isEmpty()) {
                        LogUtil.d("AppsFlyer SDK 初始化失败，通知所有等待的回调返回 Organic");
                        for (AppsFlyerAttributionCallback callback : pendingAttributionCallbacks) {
                            if (callback != null) {
                                callback.onAttributionReceived(cachedNetwork);
                            }
                        }
                        pendingAttributionCallbacks.clear();
                    }
                }

                // 启动失败兜底：尝试获取已有的稳定 UID
                String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                synchronized (AppsFlyerManager.class) {
                    // Only fills an unset cache, so a UID stored by an earlier successful start is
                    // kept.
                    if (cachedAdId == null) {
                        cachedAdId = (uid != null && !uid.isEmpty()) ? uid : "";
                    }
                }

                // 通知所有等待的回调
                synchronized (pendingAdIdCallbacks) {
                    for (AppsFlyerAdIdCallback callback : pendingAdIdCallbacks) {
                        if (callback != null) {
                            // 返回缓存的 UID，如果为 null 则返回空字符串
                            callback.onAdIdReceived(cachedAdId != null ? cachedAdId : "");
                        }
                    }
                    pendingAdIdCallbacks.clear();
                }
            }
        });

        LogUtil.d("AppsFlyer SDK 初始化流程完成");
    }

    // 获取 AppsFlyer UID（尚未就绪时加入等待列表，启动完成后回调）
    public static void getAdId(AppsFlyerAdIdCallback callback) {
        if (callback == null) {
            return;
        }

        // With no application context the cached value, possibly an empty string, is returned at
        // once and the callback is never queued.
        Context context = GlobalApplication.getContext();
        if (context == null) {
            // 如果 context 为 null，使用缓存的 UID
            callback.onAdIdReceived(cachedAdId != null ? cachedAdId : "");
            return;
        }

        // 检查是否已经缓存了 UID（启动成功后会自动缓存）
        synchronized (AppsFlyerManager.class) {
            // The callback runs on the caller's thread while the class lock is still held.
            if (cachedAdId != null) {
                // 已经有缓存的 UID，直接返回
                callback.onAdIdReceived(cachedAdId);
                return;
            }
        }

        // UID 尚未就绪，加入等待列表
        // 注意：UID 需要在 SDK 启动完成后获取，所以这里只是兜底
        AppsFlyerManager manager = getInstance();
        synchronized (manager.pendingAdIdCallbacks) {
            // 再次检查缓存，避免在等待锁的过程中缓存已更新
            synchronized (AppsFlyerManager.class) {
                // Re-checked after taking the list lock because onSuccess may have set the cache
                // in the meantime. If it has not, queueing is still safe, since its drain must
                // wait for this lock.
                if (cachedAdId != null) {
                    callback.onAdIdReceived(cachedAdId);
                    return;
                }
            }

            // 添加回调到等待列表
            manager.pendingAdIdCallbacks.add(callback);
            LogUtil.d("AppsFlyer UID 尚未就绪，回调已加入等待列表，当前等待数: " + manager.pendingAdIdCallbacks.size());
        }
    }

    // 获取 AppsFlyer 归因信息（尚未返回时加入等待列表）
    public static void getAttribution(AppsFlyerAttributionCallback callback) {
        if (callback == null) {
            return;
        }

        AppsFlyerManager manager = getInstance();

        // 检查是否已经缓存了归因信息
        synchronized (AppsFlyerManager.class) {
            // Once any attribution outcome is recorded the answer is immediate. Before that the
            // callback waits for conversion data, a conversion failure or a start error.
            if (cachedNetwork != null) {
                callback.onAttributionReceived(cachedNetwork);
                return;
            }
        }

        // 添加到等待列表，等待归因结果或失败回调触发
        synchronized (manager.pendingAttributionCallbacks) {
            // 再次检查缓存，避免在等待锁的过程中缓存已更新
            synchronized (AppsFlyerManager.class) {
                // The listeners write the cache while holding this list's lock, so once the lock
                // is held here the cache is either set or its drain is still to come.
                if (cachedNetwork != null) {
                    callback.onAttributionReceived(cachedNetwork);
                    return;
                }
            }

            // 添加回调到等待列表
            manager.pendingAttributionCallbacks.add(callback);
            LogUtil.d("AppsFlyer 归因数据尚未返回，添加到等待列表，当前等待数量: " + manager.pendingAttributionCallbacks.size());
        }
    }

    // 获取完整的归因数据
    public static Map<String, Object> getCachedConversionData() {
        // Returns the stored map itself, or null until a non-null conversion result has arrived.
        return getInstance().cachedConversionData;
    }

    // 事件上报
    public static void trackEvent(String eventName, Map<String, Object> eventValue) {
        // Only a missing context stops the event. The name and values go to logEvent unchanged,
        // with no result listener attached.
        Context context = GlobalApplication.getContext();

        if (context == null) {
            LogUtil.e("Context is null, cannot track event");
            return;
        }

        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue, null);
        LogUtil.d("AppsFlyer trackEvent: " + eventName);
    }

}
