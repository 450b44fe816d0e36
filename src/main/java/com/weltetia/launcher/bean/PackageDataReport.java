package com.weltetia.launcher.bean;

import java.io.Serializable;

/*
   获取包配置请求参数bean
 */

public class PackageDataReport implements Serializable {
    private String app_name;                               //app包名
    private String platform;                               //平台
    private String version;                                //app版本

    public String getAppName() {
        return app_name;
    }

    public void setAppName(String appName) {
        this.app_name = appName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
