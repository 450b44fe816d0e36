package com.weltetia.launcher.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.launcher.Config;
import com.weltetia.launcher.adjust.AdjustManager;
import com.weltetia.launcher.adjust.AppsFlyerManager;
import com.weltetia.launcher.bean.AdjustInfo;
import com.weltetia.launcher.bean.ApiResponse;
import com.weltetia.launcher.bean.AttributionInfo;
import com.weltetia.launcher.bean.VerifyReport;
import com.weltetia.launcher.utils.AppUtil;
import com.weltetia.launcher.utils.LogUtil;
import com.weltetia.launcher.utils.OkhttpUtil;
import com.weltetia.launcher.utils.SpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 启动页：取归因 SDK 的 id 与渠道，上报服务器校验，由服务器决定进入游戏(intentA)还是 H5(intentB)。
 */
public abstract class LauncherActivity extends FragmentActivity {

    /**
     * An SDK that never answers (no token, no network) must not keep the launcher loading.
     */
    public static final long SDK_WAIT_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private String network;
    private boolean verifyStarted;

    protected abstract int initLayout();

    protected abstract void initOther();

    public abstract void intentA();

    public abstract void intentB(String info);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        initOther();

        int attributionType = Config.getAttributionType();
        OkhttpUtil.initSession();
        OkhttpUtil.logAppStart(SpUtil.getString(this, "has_entered_adId"), attributionType,
                Config.shouldInitAdjust() ? 1 : 0, Config.shouldInitAppsFlyer() ? 1 : 0);

        handler.postDelayed(this::verify, SDK_WAIT_MS);
        if (attributionType == 0) {
            AdjustManager.getAdId(id -> handler.post(() -> onAdId(id)));
            AdjustManager.getAttribution(name -> handler.post(() -> onNetwork(name)));
        } else {
            AppsFlyerManager.getAdId(id -> handler.post(() -> onAdId(id)));
            AppsFlyerManager.getAttribution(name -> handler.post(() -> onNetwork(name)));
        }
    }

    private void onAdId(String id) {
        adId = id;
        if (network != null) {
            verify();
        }
    }

    private void onNetwork(String name) {
        network = name;
        if (adId != null) {
            verify();
        }
    }

    /**
     * Runs once: when both answers are in, or when SDK_WAIT_MS has passed with what there is.
     */
    private void verify() {
        if (verifyStarted) {
            return;
        }
        verifyStarted = true;
        handler.removeCallbacksAndMessages(null);
        String id = adId != null ? adId : "";
        String channel = network != null ? network : "";
        SpUtil.putString(this, "has_entered_adId", id);

        String json;
        String url;
        if (Config.getAttributionType() == 0) {
            OkhttpUtil.logAttributionFlowEnd(id, null);
            AttributionInfo attribution = new AttributionInfo();
            attribution.setAdId(id);
            attribution.setNetwork(channel);
            AdjustInfo info = new AdjustInfo();
            info.setAppToken(Config.getAdjustToken());
            info.setEnvironment(Config.getAdjustEnvironment());
            info.setAttribution(attribution);
            info.setSystemVersion(Build.VERSION.RELEASE);
            info.setSystemModel(Build.MODEL);
            info.setDeviceBrand(Build.BRAND);
            info.setRawAdId(id);
            info.setAttributionType(0);
            json = new Gson().toJson(info);
            url = Config.getBaseUrl() + Config.API_VERIFY_Adjust_PATH;
        } else {
            OkhttpUtil.logAttributionFlowEnd(null, id);
            Map<String, Object> conversionData = AppsFlyerManager.getCachedConversionData();
            VerifyReport report = new VerifyReport();
            report.setAdId(id);
            report.setAppsflyerId(id);
            report.setNetwork(channel);
            report.setAppName(getPackageName());
            report.setVersion(AppUtil.getAppVersion(this));
            report.setStartTime(OkhttpUtil.getStartTime());
            report.setPlatform(Config.getPlatform());
            report.setAppsflyerInfo(conversionData != null ? new Gson().toJson(conversionData) : "");
            json = new Gson().toJson(report);
            url = Config.getBaseUrl() + Config.API_VERIFY_Appsflyer_PATH;
        }

        LogUtil.d("verify url:" + url + " jsonBody:" + json);
        OkhttpUtil.postJson(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("verify request IOException: " + e.getMessage());
                handler.post(LauncherActivity.this::intentA);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtil.d("verify response [HTTP " + response.code() + "]: " + body);
                AttributionInfo data = null;
                if (response.isSuccessful()) {
                    try {
                        ApiResponse apiResponse = new Gson().fromJson(body, ApiResponse.class);
                        if (apiResponse != null && apiResponse.getCode() == 0) {
                            data = apiResponse.getData();
                        }
                    } catch (RuntimeException e) {
                        LogUtil.e("verify response unreadable: " + e.getMessage());
                    }
                }
                if (data != null && !TextUtils.isEmpty(data.getH5Url())) {
                    String info = new Gson().toJson(data);
                    handler.post(() -> intentB(info));
                } else {
                    handler.post(LauncherActivity.this::intentA);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
