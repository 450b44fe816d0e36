package com.weltetia.launcher;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.weltetia.launcher.adjust.AdjustManager;
import com.weltetia.launcher.adjust.AppsFlyerManager;
import com.weltetia.launcher.ads.AdManager;
import com.weltetia.launcher.utils.AppUtil;
import com.weltetia.launcher.utils.LogUtil;
import com.weltetia.launcher.utils.OkhttpUtil;

public abstract class GlobalApplication extends Application implements Configuration.Provider {

    private static Context context;

    // ✅ 基类提供的全局 Context 获取方法
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before initializeConfig and the SDK managers run, so they can already call
        // getContext.
        context = this; // 初始化 Context

        LogUtil.d("GlobalApplication onCreate");

        // 1. 【必须的】子类配置初始化
        initializeConfig();

        // 2. 初始化 AppsFlyer SDK（根据 sdkInitMode 决定是否初始化）
        if (Config.shouldInitAppsFlyer()) {
            // initializeConfig must run first, since these checks read the mode it may set. If it
            // leaves the mode alone, the default BOTH starts both SDKs.
            AppsFlyerManager.getInstance().initAppsFlyerSDK();
        }

        // 3. 初始化 Adjust SDK（根据 sdkInitMode 决定是否初始化）
        if (Config.shouldInitAdjust()) {
            AdjustManager.getInstance().initAdjustSDK();
        }

        // 4. 【必须的】初始化 AdManager
        AdManager.getInstance().init(this);

        // 5. 请求服务器获取 SDK 初始化配置
        String packageName = getPackageName();
        LogUtil.d("请求服务器获取 SDK 初始化状态，packageName: " + packageName);
        OkhttpUtil.getPackageData(packageName, AppUtil.getAppVersion(this), new OkhttpUtil.PackageDataCallback() {
            @Override
            public void onComplete(boolean success) {
                if (!success) {
                    // A failed request is only logged and does not stop startup.
                    LogUtil.e("服务器获取配置错误，请检查配置 getPackageData");
                }
            }
        });

    }

    /**
     * WorkManager starts on demand with this configuration the first time a notification is set.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * ✅ 强制要求所有子类实现此方法，完成所有必要的初始化配置。
     */
    protected abstract void initializeConfig();
}
