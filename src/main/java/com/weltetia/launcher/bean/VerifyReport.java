/*
 * Carries one report: identifiers, channel, app name and version, a start time, platform and the
 * attribution service data as text. The report is filled through setters and read back unchanged.
 */
package com.weltetia.launcher.bean;

import java.io.Serializable;

/*
   归因上报参数bean
 */

public class VerifyReport implements Serializable {
    /**
     * Snake_case fields sit behind camelCase accessors (start_time behind getStartTime), so
     * field-based and bean-based mapping give different names.
     */
    private String adid;                                   //广告id
    private String appsflyer_id;                           //归因服务id
    private String network;                                //广告渠道
    private String app_name;                               //app名称
    private String version;                                //app版本
    /**
     * A primitive long that stays 0 when unset; this class fixes no unit for it.
     */
    private long start_time;                               //启动时间
    private String platform;                               //设备平台
    /**
     * Kept as a String rather than an AppsflyerInfo object, so whatever fills it must turn that
     * data into text first, and readers must parse it back.
     */
    private String appsflyer_info;                         //归因服务返回数据

    public String getAdId() {
        return adid;
    }

    public void setAdId(String adId) {
        this.adid = adId;
    }

    public String getAppsflyerId() {
        return appsflyer_id;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyer_id = appsflyerId;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getAppName() {
        return app_name;
    }

    public void setAppName(String appName) {
        this.app_name = appName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getStartTime() {
        return start_time;
    }

    public void setStartTime(long startTime) {
        this.start_time = startTime;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppsflyerInfo() {
        return appsflyer_info;
    }

    public void setAppsflyerInfo(String appsflyerInfo) {
        this.appsflyer_info = appsflyerInfo;
    }
}
