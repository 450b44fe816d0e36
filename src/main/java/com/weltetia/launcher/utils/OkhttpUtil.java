/*
 * Sends JSON POST requests to the configured server through one shared OkHttp client with
 * 15-second timeouts. getPackageData fetches the remote configuration, copies its init status and
 * attribution type into Config, and persists the payment config and fetch time through SpUtil,
 * reporting the outcome through an optional callback. The event helpers build a parameter object
 * holding the session id and the time elapsed since session start. They pass it through the short
 * sendLog to the full sendLog, which fills defaults and posts without reporting results. sessionId
 * and startTime are shared static state, created lazily on first use or reset by initSession.
 */
package com.weltetia.launcher.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.launcher.Config;
import com.weltetia.launcher.GlobalApplication;
import com.weltetia.launcher.bean.ConfigResponse;
import com.weltetia.launcher.bean.LogReport;
import com.weltetia.launcher.bean.PackageDataReport;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkhttpUtil {

    /**
     * Parsed once from Config's media type and used as the content type of every request body
     * here.
     */
    private static final MediaType JSON = MediaType.parse(Config.MEDIA_TYPE_JSON);
    /**
     * A single client shared by all calls, so OkHttp reuses its connections and threads; connect,
     * read and write each give up after 15 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient()
            .newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    
    // 会话ID和启动时间（用于计算时间间隔）
    private static String sessionId = null;
    /**
     * Zero means no session yet. getStartTime and getSessionId call initSession lazily, and every
     * elapsed time in the event helpers is measured from this value.
     */
    private static long startTime = 0;
    
    // 事件常量
    public static final String EVENT_ADJUST_GET_ID_SUCCESS = "event_adjust_get_id_success";
    public static final String EVENT_AF_ATTRIBUTION_SUCCESS = "event_af_attribution_success";
    public static final String EVENT_AF_ATTRIBUTION_FAILED = "event_af_attribution_failed";
    public static final String EVENT_ATTRIBUTION_FLOW_END = "event_attribution_flow_end";
    public static final String EVENT_SEND_NOTIFICATION = "event_send_notification";
    public static final String EVENT_CLICK_NOTIFICATION = "event_click_notification";
    public static final String EVENT_APP_START = "event_app_start";


    /**
     * Receives true only when the configuration was fetched and stored; it runs on OkHttp's
     * background thread, not the main thread.
     */
    public interface PackageDataCallback {
        void onComplete(boolean success);
    }

    /**
     * Fire-and-forget variant with no callback.
     */
    public static void getPackageData(String packageName, String version) {
        getPackageData(packageName, version, null);
    }

    public static void getPackageData(String packageName, String version, PackageDataCallback callback) {
        PackageDataReport data = new PackageDataReport();
        data.setAppName(packageName);
        data.setPlatform(Config.getPlatform());
        data.setVersion(version);

        // The request body carries app name, platform and version.
        String json = new Gson().toJson(data);
        // 拼接完整 URL
        String url = Config.getBaseUrl() + Config.API_GET_PACKAGE_DATA;

        RequestBody body = RequestBody.create(json, JSON);
        LogUtil.d("get config:" + url + " jsonBody:" + json);
        Request request = new Request.Builder().url(url).post(body)
                .addHeader("Accept", "application/json")
                .build();

        // enqueue returns at once; onFailure or onResponse runs later on a worker thread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("getPackageData request IOException: " + e.getMessage());
                e.printStackTrace();

                if (callback != null) {
                    callback.onComplete(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int httpCode = response.code();
                // A response body can be read only once, so it is kept as a string for both
                // logging and parsing.
                String responseBody = response.body().string();

                boolean success = false;

                // isSuccessful covers HTTP 200 to 299; any other status ends with success false
                // and nothing stored.
                if (!response.isSuccessful()) {
                    LogUtil.e("getPackageData request failed [HTTP " + httpCode + "]: " + response.message() + ", responseBody: " + responseBody);
                    success = false;
                } else {
                    LogUtil.d("getPackageData response [HTTP " + httpCode + "]: " + responseBody);

                    if (!TextUtils.isEmpty(responseBody)) {
                        ConfigResponse configResponse = null;
                        try {
                            // Malformed JSON throws a JsonParseException subclass, which is logged
                            // and leaves configResponse null, so the result stays false.
                            configResponse = new Gson().fromJson(responseBody, ConfigResponse.class);
                        } catch (JsonParseException e) {
                            LogUtil.e("getPackageData response unreadable: " + e.getMessage());
                        }
                        if (configResponse != null) {
                            // 校验 JSON 中的 code 字段（0 表示成功）
                            int code = configResponse.getCode();
                            LogUtil.d("getPackageData parsed code: " + code);
                            // The server reports errors inside a 2xx body through code; any value
                            // but 0 leaves every stored setting untouched.
                            if (code != 0) {
                                LogUtil.e("从服务器获取配置错误，请检查配置 getPackageData response: " + responseBody);
                                success = false;
                            } else {
                                // 取出 pay_config 字段并保存到本地
                                String configInfo = configResponse.getPay_config();
                                // 保存 init_status（SDK 初始化模式）到内存
                                int initStatus = configResponse.getInit_status();
                                // 保存归因类型到内存
                                int attributionType = configResponse.getAttributionType();
                                // Config is updated before the SpUtil writes, so these values are
                                // in place before the callback sees success.
                                Config.setSdkInitMode(initStatus);
                                Config.setAttributionType(attributionType);
                                LogUtil.d("从服务器获取到 init_status: " + initStatus + "，已设置 SDK 初始化模式: " + Config.getSdkInitMode());
                                LogUtil.d("从服务器获取到 attribution_type: " + attributionType + "，已设置归因类型: " + Config.getAttributionType() + " (0=adjust, 1=appsflyer归因)");
                                
                                // 标记配置已加载
                                SpUtil.putBoolean(GlobalApplication.getContext(), "KEY_CONFIG_LOADED", true);
                                // An empty pay_config keeps the previously stored value instead of
                                // clearing it.
                                if (!TextUtils.isEmpty(configInfo)) {
                                    SpUtil.putString(GlobalApplication.getContext(), "KEY_CONFIG_INFO", configInfo); //保存参数信息
                                }
                                // The fetch time is written on every successful fetch, even when
                                // pay_config was empty.
                                SpUtil.putLong(GlobalApplication.getContext(), "KEY_GET_CONFIG_TIME", System.currentTimeMillis()); //保存获取配置成功的时间
                                success = true;
                            }
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                }
                
                // 调用回调
                if (callback != null) {
                    // Every branch above converges here, so the callback receives the final value
                    // of success.
                    callback.onComplete(success);
                }
            }
        });
    }

    /**
     * Posts a JSON body on the shared client; the caller's callback gets the answer.
     */
    public static void postJson(String url, String json, Callback callback) {
        // Uses the same client, timeouts and Accept header as the other requests; the caller's
        // callback must handle both outcomes and the response.
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON))
                .addHeader("Accept", "application/json")
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 初始化会话
     */
    public static void initSession() {
        // Both values come from the current time, so calling this again starts a new session and
        // resets every later cost_time.
        sessionId = String.valueOf(System.currentTimeMillis());
        startTime = System.currentTimeMillis();
        LogUtil.d("初始化会话ID: " + sessionId + ", 启动时间: " + startTime);
    }
    
    /**
     * 获取当前会话ID
     */
    public static String getSessionId() {
        // Lazy start for callers that log before initSession has run.
        if (sessionId == null) {
            initSession();
        }
        return sessionId;
    }
    
    /**
     * 获取启动时间
     */
    public static long getStartTime() {
        // A zero start time also triggers initSession, which replaces the session id as well.
        if (startTime == 0) {
            initSession();
        }
        return startTime;
    }
    
    /**
     * 发送记录日志接口
     * 
     * @param adId 设备ID（用作 ad_id 字段）
     * @param appName 应用包名
     * @param version 应用版本号
     * @param logAction 事件名称（如 "event_adjust_get_id_success"）
     * @param param 参数字典（如 {"session_id": "1768295792297", "adid": "xxx", "cost_time": 4147}）
     */
    public static void sendLog(String adId, String appName, String version, String logAction, String param) {
        LogReport data = new LogReport();
        // An empty or null ad id is sent as "unknown"; other null fields become empty strings, so
        // Gson, which skips nulls, still writes every field.
        data.setAdId(TextUtils.isEmpty(adId) ? "unknown" : adId);
        data.setAppName(appName != null ? appName : "");
        data.setVersion(version != null ? version : "");
        data.setAction(logAction != null ? logAction : "");
        data.setParam(param != null ? param : "");
        data.setPlatform(Config.getPlatform());

        String json = new Gson().toJson(data);
        // 集中拼接完整 URL
        String url = Config.getBaseUrl() + Config.API_LOG_ACTION_PATH;

        RequestBody body = RequestBody.create(json, JSON);
        LogUtil.d("send log url:" + url + " jsonBody:" + json);
        Request request = new Request.Builder().url(url).post(body)
                .addHeader("Accept", "application/json")
                .build();

        // The caller gets no callback; failures and non-2xx replies are only logged, so event
        // reporting never holds up the app flow.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("logAction request IOException: " + e.getMessage());
                e.printStackTrace();
                // 静默失败，不影响主流程
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int httpCode = response.code();
                String responseBody = response.body().string();
                
                if (!response.isSuccessful()) {
                    LogUtil.e("logAction request failed [HTTP " + httpCode + "]: " + response.message() + ", responseBody: " + responseBody);
                } else {
                    LogUtil.d("logAction response [HTTP " + httpCode + "]: " + responseBody);
                }
            }
        });
    }

    /**
     * 发送记录日志接口（简化版本，方便使用）
     * 
     * @param adId 设备ID（用作 ad_id 字段）
     * @param logAction 事件名称（如 "event_adjust_get_id_success"）
     * @param paramJson 参数（JSONObject）
     */
    public static void sendLog(String adId, String logAction, JSONObject paramJson) {
        // Any exception is logged and swallowed, so callers never see an error from reporting.
        try {
            Context context = GlobalApplication.getContext();
            // Without an application context, app name and version are sent empty instead of
            // failing.
            String appName = context != null ? context.getPackageName() : "";
            String version = context != null ? AppUtil.getAppVersion(context) : "";
            // A null parameter object is sent as an empty JSON object.
            String param = paramJson != null ? paramJson.toString() : "{}";
            sendLog(adId, appName, version, logAction, param);
        } catch (Exception e) {
            LogUtil.e("sendLog error: " + e.getMessage());
        }
    }
    
    /**
     * APP_START 事件
     * param: {"session_id": "1768295792297", "attribution_type": 1, "adjust_sdk_enabled": 1, "af_sdk_enabled": 1}
     * 
     * @param adId 设备ID（用作 ad_id 字段）
     * @param attributionType 归因类型 (0=adjust, 1=appsflyer归因)
     * @param adjustSdkEnabled adjust SDK是否启用
     * @param afSdkEnabled appsflyer SDK是否启用
     */
    public static void logAppStart(String adId, int attributionType, int adjustSdkEnabled, int afSdkEnabled) {
        try {
            JSONObject param = new JSONObject();
            // getSessionId starts a session if none exists, so the first app start event also
            // fixes the start time for later cost_time values.
            param.put("session_id", getSessionId());
            param.put("attribution_type", attributionType);
            param.put("adjust_sdk_enabled", adjustSdkEnabled);
            param.put("af_sdk_enabled", afSdkEnabled);
            sendLog(adId, EVENT_APP_START, param);
        } catch (Exception e) {
            LogUtil.e("logAppStart error: " + e.getMessage());
        }
    }
    
    /**
     * 记录 ADJUST_GET_ID_SUCCESS 事件
     * param: {"session_id": "1768295792297", "cost_time": 4147, "adid": "xxx"}
     * 
     * @param adId 设备ID（用作 ad_id 字段）
     */
    public static void logAdjustGetIdSuccess(String adId) {
        try {
            // Elapsed milliseconds since session start: a session started at 1000 and called at
            // 5147 gives cost_time 4147.
            long costTime = System.currentTimeMillis() - getStartTime();
            JSONObject param = new JSONObject();
            param.put("session_id", getSessionId());
            param.put("cost_time", costTime);
            param.put("adid", adId != null ? adId : "");
            sendLog(adId, EVENT_ADJUST_GET_ID_SUCCESS, param);
        } catch (Exception e) {
            LogUtil.e("logAdjustGetIdSuccess error: " + e.getMessage());
        }
    }
    
    /**
     * 记录 APPSFLYER_ATTRIBUTION_SUCCESS 事件
     * param: {"session_id": "1768295792297", "cost_time": 1000, "afid": "xxx"}
     */
    public static void logAfAttributionSuccess(String afId) {
        try {
            // Same timing as the Adjust event; the AppsFlyer id serves as both ad_id and the afid
            // parameter.
            long costTime = System.currentTimeMillis() - getStartTime();
            JSONObject param = new JSONObject();
            param.put("session_id", getSessionId());
            param.put("cost_time", costTime);
            param.put("afid", afId != null ? afId : "");
            sendLog(afId, EVENT_AF_ATTRIBUTION_SUCCESS, param);
        } catch (Exception e) {
            LogUtil.e("logAfAttributionSuccess error: " + e.getMessage());
        }
    }
    
    /**
     * 记录 APPSFLYER_ATTRIBUTION_FAILED 事件
     * param: {"session_id": "1768295792297", "cost_time": 6141, "afid": "xxx"}
     */
    public static void logAfAttributionFailed(String afId) {
        try {
            long costTime = System.currentTimeMillis() - getStartTime();
            JSONObject param = new JSONObject();
            param.put("session_id", getSessionId());
            param.put("cost_time", costTime);
            param.put("afid", afId != null ? afId : "");
            // The full sendLog turns this empty ad id into "unknown".
            sendLog("", EVENT_AF_ATTRIBUTION_FAILED, param);
        } catch (Exception e) {
            LogUtil.e("logAfAttributionFailed error: " + e.getMessage());
        }
    }
    
    /**
     * 记录 ATTRIBUTION_FLOW_END 事件
     * param: {"session_id": "1768295792297", "total_time": 10288, "afid": "xxx", "adid": "xxx"}
     */
    public static void logAttributionFlowEnd(String adId, String afId) {
        try {
            // total_time uses the same start time as every cost_time in this session.
            long totalTime = System.currentTimeMillis() - getStartTime();
            JSONObject param = new JSONObject();
            param.put("session_id", getSessionId());
            param.put("total_time", totalTime);
            param.put("afid", afId != null ? afId : "");
            param.put("adid", adId != null ? adId : "");
            // ad_id falls back to afId only when adId is null: (null, "x") sends "x" and (null,
            // null) sends "unknown"; an empty but non-null adId also becomes "unknown".
            sendLog(adId != null ? adId : afId, EVENT_ATTRIBUTION_FLOW_END, param);
        } catch (Exception e) {
            LogUtil.e("logAttributionFlowEnd error: " + e.getMessage());
        }
    }
}
