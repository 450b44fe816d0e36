/*
 * Bridges a web page to native features: page loads and load errors are reported as server log
 * entries, and navigations to a custom scheme are intercepted, split into a command and its
 * arguments, and dispatched to orientation, attribution tracking, payment-page opening, ads, push
 * scheduling and WebGL-loss handling. Command names live in instance fields that handleMessageStr
 * fills, and handleMessageCommand compares the first part of each message against them, so
 * handleMessageStr has to run first. Ad results flow back into the page by evaluating JavaScript.
 * A payment URL is remembered in intentUrl and routed by a stored, decoded config either to an
 * external viewer or to OtherActivity.
 */
package com.weltetia.launcher.weight;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.launcher.Config;
import com.weltetia.launcher.GlobalApplication;
import com.weltetia.launcher.activity.OtherActivity;
import com.weltetia.launcher.activity.WebViewActivity;
import com.weltetia.launcher.adjust.AdjustManager;
import com.weltetia.launcher.adjust.AppsFlyerManager;
import com.weltetia.launcher.ads.AdManager;
import com.weltetia.launcher.bean.ConfigBean;
import com.weltetia.launcher.bean.NotifyBean;
import com.weltetia.launcher.listener.OnLoadAdListener;
import com.weltetia.launcher.listener.OnShowAdListener;
import com.weltetia.launcher.notification.WorkerUtil;
import com.weltetia.launcher.utils.AppUtil;
import com.weltetia.launcher.utils.LogUtil;
import com.weltetia.launcher.utils.OkhttpUtil;
import com.weltetia.launcher.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebViewClient extends WebViewClient {

    /**
     * Command names matched against the first part of each message; they stay null until
     * handleMessageStr sets them, and while null no message matches, because getArray never yields
     * null parts.
     */
    private String setOrientationCommand,trackEventCommand,payUrlCommand,showAdCommand,loadAdCommand,adIsReadyCommand,enterGameCommand;
    private String webGlLossCommand,cancelPushEventCommand,sendPushConfigCommand;
    private String reservedCommand11,reservedCommand12;
    private String reservedCommand13,reservedCommand14,reservedCommand15;
    /**
     * config holds the decoded config last read by intentByPayConfig and is passed to
     * OtherActivity; intentUrl is the last accepted payment URL, reported when WebGL loss is
     * signalled.
     */
    private String config,intentUrl;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each page event builds a small JSON payload; if a put fails the exception is only logged
        // and the log is still sent with whatever was added.
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("url",url);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        // Identifiers are read from WebViewActivity's static fields at send time, not captured
        // when this client is created.
        OkhttpUtil.sendLog(WebViewActivity.adId, WebViewActivity.packageName,
                WebViewActivity.version, Config.LOG_ACTION.WV_ON_PAGE_STARTED, paramJson.toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("url",url);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        OkhttpUtil.sendLog(WebViewActivity.adId, WebViewActivity.packageName,
                WebViewActivity.version, Config.LOG_ACTION.WV_ON_PAGE_FINISHED, paramJson.toString());
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("url",request.getUrl().toString());
            paramJson.put("code",error.getErrorCode());
            paramJson.put("err",error.getDescription());
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        OkhttpUtil.sendLog(WebViewActivity.adId, WebViewActivity.packageName,
                WebViewActivity.version, Config.LOG_ACTION.WV_ON_RECEIVED_ERROR, paramJson.toString());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // HTTP errors carry only the URL and status code, e.g. a 404 response yields a payload
        // with code 404.
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("url",request.getUrl().toString());
            paramJson.put("code",errorResponse.getStatusCode());
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        OkhttpUtil.sendLog(WebViewActivity.adId, WebViewActivity.packageName,
                WebViewActivity.version, Config.LOG_ACTION.WV_ON_RECEIVED_HTTP_ERROR, paramJson.toString());
    }

    /**
     * Both overloads route through handleCustomScheme, so interception behaves the same whichever
     * one the WebView calls.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return handleCustomScheme(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return handleCustomScheme(view, url);
    }

    /**
     * Counts how many times the compiled pattern matches in url, advancing with find(); the result
     * only selects a branch in handleMessageStr and is logged.
     */
    private int paramCount(String url){
        Pattern pattern = Pattern.compile("");

        Matcher matcher = pattern.matcher(url);

        int count = 0;
            while (matcher.find()) {
                count++;
            }

        return count;
    }

    /**
     * Fills every command-name field from byte tables via transOnce and must be called before any
     * message is dispatched. The count from paramCount picks which branch sets the first three
     * names.
     */
    public  void handleMessageStr(String url){
        int count = paramCount(url);
        if (count == 2){
            setOrientationCommand = transOnce(new byte[]{});
            trackEventCommand = transOnce(new byte[]{});
            payUrlCommand = transOnce(new byte[]{});
        }else {
            setOrientationCommand = transOnce(new byte[]{});
            trackEventCommand = transOnce(new byte[]{});
            payUrlCommand = transOnce(new byte[]{});
        }

        showAdCommand = transOnce(new byte[]{});
        loadAdCommand = transOnce(new byte[]{});
        adIsReadyCommand = transOnce(new byte[]{});
        enterGameCommand = transOnce(new byte[]{});
        webGlLossCommand = transOnce(new byte[]{});
        sendPushConfigCommand = transOnce(new byte[]{});
        cancelPushEventCommand = transOnce(new byte[]{});
        LogUtil.d("---------------------------url param count:"+count);
    }


    /**
     * Returns true for custom-scheme URLs so the WebView does not navigate to them, and false for
     * everything else so normal loading proceeds.
     */
    public boolean handleCustomScheme(WebView view, String url) {
        // 自定义Scheme拦截
        LogUtil.d("handleCustomScheme: " + url);
        if (url.startsWith(Config.CUSTOM_SCHEME)) {
            // Decoding happens before splitting, so a percent-encoded comma in the URL becomes a
            // separator in getArray; replace strips every occurrence of the scheme, not only the
            // prefix.
            String rawMessage =  Uri.decode(url);
            rawMessage = rawMessage.replace(Config.CUSTOM_SCHEME, "");
            handleMessageCommand(rawMessage);
            return true;
        }

        return false;
    }


    /**
     * Branches are tested in a fixed order on commandParts[0], so if two command fields held the
     * same name only the earlier branch would run.
     */
    public void handleMessageCommand(String rawMessage) {
        String[] commandParts = getArray(rawMessage);
        if (commandParts.length == 0) {
            return;
        }

        LogUtil.d("commandParts: " + Arrays.toString(commandParts));

        // 处理设备方向控制
        if (TextUtils.equals(setOrientationCommand, commandParts[0])) {
            // Needs a numeric second part, e.g. [cmd, "1"] passes 1 to
            // AppUtil.setScreenOrientation; a non-number is logged and ignored, and nothing
            // happens without a context.
            if (commandParts.length < 2) {
                LogUtil.e("setDeviceOrientation缺少方向参数");
                return;
            }
            if (WebViewActivity.getContext() != null) {
                try {
                    AppUtil.setScreenOrientation(WebViewActivity.getContext(), Integer.parseInt(commandParts[1]));
                } catch (NumberFormatException e) {
                    LogUtil.e("setDeviceOrientation方向参数不是数字: " + commandParts[1]);
                }
            }

        } else if (TextUtils.equals(commandParts[0], trackEventCommand)) {
            // Arguments are padded to an even length so they pair up from index 2: [cmd, token]
            // becomes [cmd, token, "key", "value"], and [cmd, token, "level"] becomes [cmd, token,
            // "level", "value"].
            if (commandParts.length == 2) {
                commandParts = Arrays.copyOf(commandParts, 4);
                 commandParts[2]="key";
                 commandParts[3] = "value";
            }
            else if (commandParts.length % 2 != 0) { // 偶数位置为参数名，奇数为参数值
                commandParts = Arrays.copyOf(commandParts, commandParts.length + 1);
                commandParts[commandParts.length - 1] = "value";
            }

            String eventToken = commandParts[1];
            LogUtil.d("" + eventToken);

            // 收集键值对（从索引2开始）
            Map<String, Object> eventValues = new HashMap<>();
            for (int i = 2; i < commandParts.length; i += 2) {
                if (i + 1 >= commandParts.length) {
                    LogUtil.e("键值对不完整，跳过最后一个键: " + commandParts[i]);
                    break;
                }
                String key = commandParts[i];
                String value = commandParts[i + 1];
                eventValues.put(key, value);
                LogUtil.d("" + key + " = " + value);
            }

            // The attribution type is compared with enum ordinals, so only ADJUST_ONLY or
            // APPSFLYER_ONLY send the event; any other mode just logs.
            int attributionType = Config.getAttributionType();
            LogUtil.d("根据归因类型上报事件，模式: " + attributionType);
            if (attributionType == (Config.SdkInitMode.ADJUST_ONLY.ordinal())) {
                LogUtil.d("" + eventToken);
                AdjustManager.trackEvent(eventToken, eventValues);
            } else if (attributionType == (Config.SdkInitMode.APPSFLYER_ONLY.ordinal())) {
                LogUtil.d("" + eventToken);
                AppsFlyerManager.trackEvent(eventToken, eventValues);
            } else {
                LogUtil.d("" + attributionType+" 埋点事件上报失败");
            }

        } else if (TextUtils.equals(commandParts[0], payUrlCommand)) {
            if (commandParts.length < 2) {
                LogUtil.d("");
                return;
            }

            String url = commandParts[1].replace("https//", "https://");
            // 兼容http://标准化
            url = url.replace("http//", "http://");

            LogUtil.d("---------payUrl: " + url);
            if (WebViewActivity.getContext() != null) {
                // An empty URL stops here, before it is kept in intentUrl or persisted under
                // KEY_PAY_URL.
                if (TextUtils.isEmpty(url)) return;
                intentUrl = url;
                SpUtil.putString(WebViewActivity.getContext(), "KEY_PAY_URL", url);
                intentByPayConfig(url);
            }

        } else if (TextUtils.equals(commandParts[0], showAdCommand)) {

            // Needs adType and channel as integers, e.g. [cmd, "2", "0"]; both are final so the
            // listener callbacks below can echo them back.
            if (commandParts.length < 3) {
                LogUtil.e("showAd 缺少adType或channel参数");
                return;
            }

            final int adType;
            final int channel;
            try {
                adType = Integer.parseInt(commandParts[1]);
                channel = Integer.parseInt(commandParts[2]);
            } catch (NumberFormatException e) {
                LogUtil.e("showAd adType或channel不是数字: " + Arrays.toString(commandParts));
                return;
            }
            LogUtil.d("-------showAd 广告类型 adType:" + adType + "" + channel);

            if (WebViewActivity.getContext() != null)
                AdManager.getInstance().showAd(WebViewActivity.getContext(), adType, channel, new OnShowAdListener() {
                    @Override
                    public void showClosed() {
                        // Each outcome calls a matching SDKManager handler in the page with the
                        // same adType and channel, e.g. onWebAdHidden(2,0) after the ad closes.
                        String jsCode = "cc[\"SDKManager\"].onWebAdHidden(" + adType + "," + channel + ")";
                        WebViewActivity.getWebView().evaluateJavascript(jsCode, null);
                    }

                    @Override
                    public void showFailed() {
                        String jsCode = "cc[\"SDKManager\"].onWebAdShowFail(" + adType + "," + channel + ")";
                        WebViewActivity.getWebView().evaluateJavascript(jsCode, null);
                    }

                    @Override
                    public void onUserRewarded() {
                        String jsCode = "cc[\"SDKManager\"].onWebAdRewarded(" + adType + "," + channel + ")";
                        WebViewActivity.getWebView().evaluateJavascript(jsCode, null);
                    }
                });

        } else if (TextUtils.equals(commandParts[0], loadAdCommand)) {

            if (commandParts.length < 3) {
                LogUtil.e("loadAd 缺少adType或channel参数");
                return;
            }

            final int adType;
            final int channel;
            try {
                adType = Integer.parseInt(commandParts[1]);
                channel = Integer.parseInt(commandParts[2]);
            } catch (NumberFormatException e) {
                LogUtil.e("loadAd adType或channel不是数字: " + Arrays.toString(commandParts));
                return;
            }
            LogUtil.d("-------loadAd 广告类型 adType:" + adType + "" + channel);

            // The Admob and Max callbacks of each outcome report to the same page handler,
            // onWebAdLoad on success or onWebAdLoadFail on failure.
            AdManager.getInstance().loadAd(adType, channel, new OnLoadAdListener() {
                @Override
                public void loadAdmobSucceed() {
                    String jsCode = "cc[\"SDKManager\"].onWebAdLoad(" + adType + "," + channel + ")";
                    WebViewActivity.getWebView().evaluateJavascript(jsCode, null);
                }

                @Override
                public void loadAdmobFailed() {
                    String jsCode = "cc[\"SDKManager\"].onWebAdLoadFail(" + adType + "," + channel + ")";
                    WebViewActivity.getWebView().evaluateJavascript(jsCode, null);
                }

                @Override
                public void loadMAxSucceed() {
                    String jsCode = "cc[\"SDKManager\"].onWebAdLoad(" + adType + "," + channel + ")";
                    WebViewActivity.getWebView().evaluateJavascript(jsCode, null);
                }

                @Override
                public void loadMaxFailed() {
                    String jsCode = "cc[\"SDKManager\"].onWebAdLoadFail(" + adType + "," + channel + ")";
                    WebViewActivity.getWebView().evaluateJavascript(jsCode, null);
                }
            });

        } else if (TextUtils.equals(commandParts[0], adIsReadyCommand)) {
            if (commandParts.length < 3) {
                LogUtil.e("adIsReady 缺少adType或channel参数");
                return;
            }

            final int adType;
            final int channel;
            try {
                adType = Integer.parseInt(commandParts[1]);
                channel = Integer.parseInt(commandParts[2]);
            } catch (NumberFormatException e) {
                LogUtil.e("adIsReady adType或channel不是数字: " + Arrays.toString(commandParts));
                return;
            }
            LogUtil.d("-------adIsReady 广告类型 adType:" + adType + "" + channel);

            // Readiness is queried synchronously and sent to the page as a quoted "true" or
            // "false" with adType and channel, only when both context and web view exist.
            boolean adIsReady = AdManager.getInstance().adIsReady(adType, channel);
            if (WebViewActivity.getContext() != null && WebViewActivity.getWebView() != null) {
                String adIsReadyStr;
                if (adIsReady) adIsReadyStr = "true";
                else adIsReadyStr = "false";
                String jsCode = "" + adType + "," + channel + ",\"" + adIsReadyStr + "\")";
                WebViewActivity.getWebView().evaluateJavascript(jsCode, null);
            }

        } else if (TextUtils.equals(commandParts[0], enterGameCommand)) {
            // Acknowledged only with a log line; no other action is taken.
            LogUtil.d("--------enterGame");


        } else if (TextUtils.equals(commandParts[0], webGlLossCommand)) {
            // KEY_RELOAD is persisted, then intentUrl is logged; if no payment URL has been
            // accepted it is null, and JSONObject.put with a null value removes the key, so the
            // payload is then {}.
            SpUtil.putBoolean(GlobalApplication.getContext(), "KEY_RELOAD", true);
            JSONObject paramJson = new JSONObject();
            try {
                paramJson.put("url", intentUrl);
            } catch (JSONException e) {
                LogUtil.e(e.getMessage());
            }
            OkhttpUtil.sendLog(WebViewActivity.adId, WebViewActivity.packageName,
                    WebViewActivity.version, Config.LOG_ACTION.WV_ON_WEBGLLOSS, paramJson.toString());

        } else if (TextUtils.equals(commandParts[0], sendPushConfigCommand)) {
            if (commandParts.length < 2) {
                LogUtil.e("SendPushConfig 缺少adType参数");
                return;
            }
            // The second part must be a JSON array of NotifyBean objects; getArray keeps it whole
            // because commas inside brackets do not split, so cmd,[{...},{...}] gives two parts.
            // Each entry is scheduled through WorkerUtil, and any parse or scheduling exception is
            // caught and logged.
            final String json = commandParts[1];
            try {

                List<NotifyBean> list = new Gson().fromJson(JsonParser.parseString(json), new TypeToken<List<NotifyBean>>() {
                }.getType());
                if (list != null && !list.isEmpty()) {
                    if (WebViewActivity.getContext() != null)
                        list.forEach(notifyBean -> {
                            WorkerUtil.setScheduleTime(WebViewActivity.getContext(), notifyBean);
                        });
                }
            }catch (Exception e) {
                LogUtil.e("Gson failed:"+e.getMessage());
            }

        } else if (TextUtils.equals(commandParts[0], cancelPushEventCommand)) {
            if (commandParts.length < 2) {
                LogUtil.e("SendPushConfig 缺少adType参数");
                return;
            }
            // Same JSON shape as push scheduling, but each entry only contributes its notifyId,
            // whose worker is cancelled.
            final String json = commandParts[1];
            try {

                List<NotifyBean> list = new Gson().fromJson(JsonParser.parseString(json), new TypeToken<List<NotifyBean>>() {
                }.getType());
                if (list != null && !list.isEmpty()) {
                    if (WebViewActivity.getContext() != null) {
                        LogUtil.e("CancellPushEvent NotifyList size:"+list.size());
                        list.forEach(notifyBean -> {
                            WorkerUtil.cancelWorker(WebViewActivity.getContext(), notifyBean.getNotifyId());
                        });
                    }
                }
            }catch (Exception e) {
                LogUtil.e("CancellPushEvent Gson failed:"+e.getMessage());
            }

        }
    }

    /**
     * 解析字符串为数组，支持可能包含方括号和变长参数的情况
     * 例如：
     *  - "setDeviceOrientation,[landscape]" -> ["setDeviceOrientation", "[landscape]"]
     *  - "loadAd,interstitial,gameOver,move,shop" -> ["loadAd", "interstitial", "gameOver", "move", "shop"]
     *  - "setDeviceOrientation,["deviceOrientation", 1]" -> ["setDeviceOrientation", "["deviceOrientation", 1]"]
     * @param str 要解析的字符串
     * @return 解析后的字符串数组
     */

    public static String[] getArray(String str) {
        if (str == null || str.isEmpty()) {
            return new String[0];
        }

        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;
        int bracketCount = 0; // 用于跟踪方括号的嵌套层级

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            switch (c) {
                // Quotes are kept in the part and brackets inside them leave the depth alone; an
                // unmatched quote turns the rest of the string into one part.
                case '"':
                    // 切换引号状态
                    inQuotes = !inQuotes;
                    current.append(c);
                    break;

                case '[':
                    // 处理左方括号（不在引号内时才视为特殊字符）
                    if (!inQuotes) {
                        bracketCount++;
                    }
                    current.append(c);
                    break;

                case ']':
                    // 处理右方括号
                    if (!inQuotes) {
                        bracketCount--;
                    }
                    current.append(c);
                    break;

                case ',':
                    // 只有当不在引号内且方括号层级为0时才分割
                    if (!inQuotes && bracketCount == 0) {
                        result.add(current.toString().trim());
                        current.setLength(0);
                    } else {
                        current.append(c);
                    }
                    break;

                default:
                    // 其他元素正常添加
                    current.append(c);
                    break;
            }
        }

        // 添加最后一个参数（如果不为空）
        if (current.length() > 0 ) {
            result.add(current.toString().trim());
        }

        return result.toArray(new String[0]);
    }


    /**
     * isIntent true hands the URL to whatever app handles ACTION_VIEW; false opens OtherActivity
     * with the URL and the decoded config under request code 1001, only when the web view exists.
     * Either way the config age is checked afterwards.
     */
    private void loadPayUrl(String url, boolean isIntent) {
        if (WebViewActivity.getContext() == null) return;
        if (isIntent) {
            LogUtil.d("" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            WebViewActivity.getContext().startActivity(intent);
        } else {
            if (WebViewActivity.getWebView() != null) {
                LogUtil.d("----- 跳转webView：" + url);
                Intent intent = new Intent(WebViewActivity.getContext(), OtherActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("config", config);
                WebViewActivity.getContext().startActivityForResult(intent, 1001);
            }

        }
        checkValidTime();
    }

    private void checkValidTime() {
        // Refreshes package data when the last config fetch is more than an hour old: 60*60*1000 =
        // 3,600,000 ms, so a fetch 90 minutes ago (5,400,000 ms) triggers getPackageData and one
        // 30 minutes ago does not.
        long MAX_TIME =  60 * 60 * 1000;
        long lastConfigTime = SpUtil.getLong(GlobalApplication.getContext(), "KEY_GET_CONFIG_TIME");
        long differTime = System.currentTimeMillis() - lastConfigTime;
        if (differTime > MAX_TIME) {
            OkhttpUtil.getPackageData(WebViewActivity.packageName, WebViewActivity.version);
        }
    }

    /**
     * The stored config is decoded with AppUtil.decodeToString and also kept in the config field
     * for OtherActivity; an empty config or one that parses to null falls back to the external
     * viewer, otherwise ConfigBean.opensInBrowser(url) chooses the route.
     */
    private void intentByPayConfig(String url) {
        config = SpUtil.getString(GlobalApplication.getContext(), "KEY_CONFIG_INFO");
        config = AppUtil.decodeToString(config);
        LogUtil.d("----payConfig:" + config);
        if (TextUtils.isEmpty(config)) {
            loadPayUrl(url, true);
        } else {
            Gson gson = new Gson();
            ConfigBean configBean = gson.fromJson(config, new TypeToken<ConfigBean>() {
            }.getType());
            if (configBean == null) {
                loadPayUrl(url, true);
            } else {
                loadPayUrl(url, configBean.opensInBrowser(url));
            }
        }
    }

    /**
     * Mutates the given array in place, incrementing each byte with wraparound (127 becomes -128),
     * then decodes the result as UTF-8.
     */
    public String transOnce(byte[] enc) {
        for (int i = 0; i < enc.length; i++) {
            enc[i]++;
        }
        return new String(enc, StandardCharsets.UTF_8);
    }
}
