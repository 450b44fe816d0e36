package com.weltetia.launcher;

import com.weltetia.launcher.utils.LogUtil;

/**
 * All settings are static, so every reader sees the values from the most recent build(). Before
 * any build the defaults below apply and the unset strings are null.
 */
public class Config {
    public static final String MEDIA_TYPE_JSON = "application/json; charset=utf-8";
    // 自定义协议常量
    public static final String CUSTOM_SCHEME = "message://";
    private static boolean isDebugMode;
    private static String baseUrl;
    private static String adjustToken;
    private static String appsFlyerToken;
    private static String facebookId;

    /*max广告配置*/
    private static boolean isIncludeMax = false;
    /**
     * These empty defaults become null when a build omits setMaxAdInfo.
     */
    private static String maxSdkKey = "";
    private static String maxInterstitialAdId = "";
    private static String maxRewardAdId = "";

    /*admob广告配置*/
    private static boolean isIncludeAdMob = false;
    private static String admobInterstitialAdId = "";
    private static String admobRewardAdId = "";

    /*输出log开关*/
    private static boolean openLog = false;

    /*api前缀，用来管理接口版本号，默认不配置；配置时缺少开头的/会自动补上，例如：/v1*/
    private static String apiVersionPrefix = "";

    /*平台配置，默认 googleplay*/
    private static String platform = "googleplay";

    /**
     * SDK 初始化状态
     * - 0: Adjust
     * - 1: AppsFlyer
     * - 2: Adjust + AppsFlyer（默认）
     */
    public enum SdkInitMode {
        /**
         * The order matches setSdkInitMode(int), where 0, 1 and 2 map to these constants in turn.
         */
        ADJUST_ONLY,        // 0: Adjust
        APPSFLYER_ONLY,     // 1: AppsFlyer
        BOTH                // 2: Adjust + AppsFlyer
    }

    private static SdkInitMode sdkInitMode = SdkInitMode.BOTH;  // 默认：Adjust + AppsFlyer

    /**
     * 归因类型，默认 1
     */
    private static int attributionType = 1;

    // 接口路径，配置 apiVersionPrefix 后会在构建 Config 时加上前缀
    public static String API_VERIFY_Adjust_PATH = "/verify";
    /**
     * These paths are public and a build with an API prefix reassigns them, so read them after
     * build instead of caching them earlier.
     */
    public static String API_VERIFY_Appsflyer_PATH = "/verify_appsflyer";
    public static String API_UPLOAD_PATH = "/upload";
    public static String API_LOG_ACTION_PATH = "/logAction";
    public static String API_GET_PACKAGE_DATA = "/get_package_data";

    /**
     * 上报行为
     */
    public static class LOG_ACTION {
        public static String WV_ON_CREATE = "WV_onCreate";
        public static String WV_ON_PAGE_STARTED = "WV_onPageStarted";
        public static String WV_ON_PAGE_FINISHED = "WV_onPageFinished";
        public static String WV_ON_RECEIVED_ERROR = "WV_onReceivedError";
        public static String WV_ON_RECEIVED_HTTP_ERROR = "WV_onReceivedHttpError";
        public static String WV_ON_WEBGLLOSS = "WV_onWebGLLoss";
    }

    /**
     * Each build overwrites every static field below except platform and the API prefix. Those two
     * keep their previous value when the builder leaves them null or empty.
     */
    private Config(Config.Builder builder) {
        isDebugMode = builder.isDebugMode;
        adjustToken = builder.adjustToken;
        appsFlyerToken = builder.appsFlyerToken;
        facebookId = builder.facebookId;
        maxSdkKey = builder.maxSdkKey;
        maxInterstitialAdId = builder.maxInterstitialAdId;
        maxRewardAdId = builder.maxRewardAdId;
        // isDebugMode() reads the field assigned just above, so that assignment must stay first.
        // Debug picks the debug base URL and AdMob ids, otherwise the release ones are used.
        if (isDebugMode()) {
            baseUrl = builder.baseUrlDebug;
            admobInterstitialAdId = builder.admobInterstitialAdIdDebug;
            admobRewardAdId = builder.admobRewardAdIdDebug;
        } else {
            baseUrl = builder.baseUrlRelease;
            admobInterstitialAdId = builder.admobInterstitialAdIdRelease;
            admobRewardAdId = builder.admobRewardAdIdRelease;
        }
        // A run points the app at another API server, such as the stand-in on this machine, with
        // -Dlauncher.baseUrl=...; without that setting the builder's URL stays.
        String baseUrlSetting = System.getProperty("launcher.baseUrl");
        if (baseUrlSetting != null && !baseUrlSetting.isEmpty()) {
            baseUrl = baseUrlSetting;
        }
        // Either AdMob setter turns this on, so a mode whose ids were never given still reports
        // AdMob included, with null ids.
        isIncludeAdMob = builder.isIncludeAdMob;
        isIncludeMax = builder.isIncludeMax;
        openLog = builder.openLog;

        if (builder.platform != null && !builder.platform.isEmpty()) {
            platform = builder.platform;
        }

        // A whitespace-only prefix passes this check, normalizes to "" and resets the paths to
        // their plain form.
        if (builder.apiVersionPrefix != null && !builder.apiVersionPrefix.isEmpty()) {
            apiVersionPrefix = normalizeApiPrefix(builder.apiVersionPrefix);
            updateApiPaths();
        }
    }

    public static class Builder {
        private boolean isDebugMode;
        private String baseUrlDebug;
        private String baseUrlRelease;
        private String adjustToken;
        private String appsFlyerToken;
        private String facebookId;
        /*max广告配置*/
        private boolean isIncludeMax;
        private String maxSdkKey;
        private String maxInterstitialAdId;
        private String maxRewardAdId;

        /*admob广告配置*/
        private boolean isIncludeAdMob;
        private String admobInterstitialAdIdDebug;
        private String admobInterstitialAdIdRelease;
        private String admobRewardAdIdDebug;
        private String admobRewardAdIdRelease;

        /*输出log开关*/
        private boolean openLog;

        /*api前缀*/
        private String apiVersionPrefix;

        /*平台*/
        private String platform;


        public Builder(boolean isDebugMode) {
            this.isDebugMode = isDebugMode;
        }

        public Config.Builder setBaseUrlDebug(String baseUrl) {
            this.baseUrlDebug = baseUrl;
            return this;
        }

        public Config.Builder setBaseUrlRelease(String baseUrl) {
            this.baseUrlRelease = baseUrl;
            return this;
        }

        public Config.Builder setAdjustToken(String adjustToken) {
            this.adjustToken = adjustToken;
            return this;
        }

        public Config.Builder setAppsFlyerToken(String appsFlyerToken) {
            this.appsFlyerToken = appsFlyerToken;
            return this;
        }

        public Config.Builder setFaceBookId(String faceBookId) {
            this.facebookId = faceBookId;
            return this;
        }

        /**
         * This also marks MAX as included; without this call the flag stays false.
         */
        public Config.Builder setMaxAdInfo(String maxSdkKey, String maxInterstitialAdId, String maxRewardAdId) {
            this.isIncludeMax = true;
            this.maxSdkKey = maxSdkKey;
            this.maxInterstitialAdId = maxInterstitialAdId;
            this.maxRewardAdId = maxRewardAdId;
            return this;
        }

        public Config.Builder setAdmobInfoDebug(String admobInterstitialAdId, String admobRewardAdId) {
            this.isIncludeAdMob = true;
            this.admobInterstitialAdIdDebug = admobInterstitialAdId;
            this.admobRewardAdIdDebug = admobRewardAdId;
            return this;
        }

        public Config.Builder setAdmobInfoRelease(String admobInterstitialAdId, String admobRewardAdId) {
            this.isIncludeAdMob = true;
            this.admobInterstitialAdIdRelease = admobInterstitialAdId;
            this.admobRewardAdIdRelease = admobRewardAdId;
            return this;
        }

        public Config.Builder setOpenLog(boolean isOpen) {
            this.openLog = isOpen;
            return this;
        }

        public Config.Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Config.Builder setApiVersionPrefix(String prefix) {
            this.apiVersionPrefix = prefix;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }

    public static boolean isDebugMode() {
        return isDebugMode;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getAdjustToken() {
        return adjustToken;
    }

    public static String getAppsFlyerToken() {
        return appsFlyerToken;
    }

    public static String getFacebookId() {
        return facebookId;
    }


    public static boolean isIncludeMax() {
        return isIncludeMax;
    }

    public static String getMaxSdkKey() {
        return maxSdkKey;
    }

    public static String getMaxInterstitialAdId() {
        return maxInterstitialAdId;
    }

    public static String getMaxRewardAdId() {
        return maxRewardAdId;
    }

    public static boolean isIncludeAdMob() {
        return isIncludeAdMob;
    }

    public static String getAdmobInterstitialAdId() {
        return admobInterstitialAdId;
    }

    public static String getAdmobRewardAdId() {
        return admobRewardAdId;
    }

    public static boolean isOpenLog() {
        return openLog;
    }

    /**
     * 获取平台配置
     */
    public static String getPlatform() {
        return platform;
    }

    /**
     * 获取 SDK 初始化状态
     */
    public static SdkInitMode getSdkInitMode() {
        return sdkInitMode;
    }

    /**
     * 设置 SDK 初始化状态 (枚举版)
     */
    public static void setSdkInitMode(SdkInitMode mode) {
        sdkInitMode = mode;
    }

    /**
     * 设置 SDK 初始化状态 (整数版)
     * @param status 0=Adjust, 1=AppsFlyer, 2=Adjust+AppsFlyer
     */
    public static void setSdkInitMode(int status) {
        switch (status) {
            case 0:
                sdkInitMode = SdkInitMode.ADJUST_ONLY;
                break;
            case 1:
                sdkInitMode = SdkInitMode.APPSFLYER_ONLY;
                break;
            case 2:
                sdkInitMode = SdkInitMode.BOTH;
                break;
            // An unknown value is logged and the current mode is kept.
            default:
                LogUtil.e("未知的 init_status 值: " + status);
                break;
        }
    }

    /**
     * 获取 Adjust 环境，固定为 production
     */
    public static String getAdjustEnvironment() {
        // This returns production whether or not debug mode is on.
        return "production";
    }

    /**
     * 是否应该初始化 Adjust
     */
    public static boolean shouldInitAdjust() {
        // A null mode set through the enum setter makes both this and shouldInitAppsFlyer return
        // false.
        return sdkInitMode == SdkInitMode.ADJUST_ONLY || sdkInitMode == SdkInitMode.BOTH;
    }

    /**
     * 是否应该初始化 AppsFlyer
     */
    public static boolean shouldInitAppsFlyer() {
        return sdkInitMode == SdkInitMode.APPSFLYER_ONLY || sdkInitMode == SdkInitMode.BOTH;
    }

    /**
     * 设置归因类型
     */
    public static void setAttributionType(int type) {
        // The builder never sets this, so it stays 1 until this is called.
        attributionType = type;
    }

    /**
     * 获取归因类型
     */
    public static int getAttributionType() {
        return attributionType;
    }
    private static String normalizeApiPrefix(String prefix) {
        if (prefix == null) {
            return "";
        }

        String trimmed = prefix.trim();

        if (trimmed.isEmpty()) {
            return "";
        }
        // Example: " v1 " becomes "/v1", and "/v1" stays as it is.
        return trimmed.startsWith("/") ? trimmed : "/" + trimmed;
    }
    private static void updateApiPaths() {
        // Each path is rebuilt from its literal, so repeated builds replace the prefix instead of
        // stacking it. For example, "/v1" gives "/v1/upload".
        API_VERIFY_Adjust_PATH = apiVersionPrefix + "/verify";
        API_VERIFY_Appsflyer_PATH = apiVersionPrefix + "/verify_appsflyer";
        API_UPLOAD_PATH = apiVersionPrefix + "/upload";
        API_LOG_ACTION_PATH = apiVersionPrefix + "/logAction";
        API_GET_PACKAGE_DATA = apiVersionPrefix + "/get_package_data";
    }

}
