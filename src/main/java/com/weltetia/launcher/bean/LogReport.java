package com.weltetia.launcher.bean;

import java.io.Serializable;

/*
   行为日志上报参数bean
 */

public class LogReport implements Serializable {
    private String ad_id;                                  //设备ID
    private String app_name;                               //app包名
    private String version;                                //app版本
    private String action;                                 //事件名称
    private String param;                                  //参数(JSON文本)
    private String platform;                               //平台

    public void setAdId(String adId) {
        this.ad_id = adId;
    }

    public void setAppName(String appName) {
        this.app_name = appName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
