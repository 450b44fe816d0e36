/*
 * Mutable holder for an app token, environment, device description, an attribution result and raw
 * third-party identifiers. Each value is set and read through plain accessors with no checks or
 * conversion.
 */
package com.weltetia.launcher.bean;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the runtime derives one from the class shape,
 * and adding, removing or renaming a field changes it.
 */
public class AdjustInfo implements Serializable {
    private String appToken; //应用标识
    /**
     * Primitive, so it reads 0 when never set and cannot be told apart from an explicit 0; the
     * same holds for needsCost (false) and attribution_type.
     */
    private long secretId; //应用Id
    private boolean needsCost; //调用costAmount
    private String environment; //环境
    /**
     * The setter keeps the reference it is given, so changes made through that AttributionInfo
     * object are seen here too.
     */
    private AttributionInfo attribution; //广告联盟参数
    private String systemVersion; //系统版本号
    private String systemModel; //系统型号
    private String deviceBrand; //手机品牌
    /**
     * Snake_case fields sit behind camelCase accessors (raw_adid behind getRawAdId), so
     * field-based mapping sees raw_adid while bean introspection sees rawAdId.
     */
    private String raw_adid; //谷歌广告标识
    private String raw_afid; //第三方原始ID
    private String raw_afdata; //第三方原始数据
    private int attribution_type; //归因类型

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public long getSecretId() {
        return secretId;
    }

    public void setSecretId(long secretId) {
        this.secretId = secretId;
    }

    public boolean isNeedsCost() {
        return needsCost;
    }

    public void setNeedsCost(boolean needsCost) {
        this.needsCost = needsCost;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public AttributionInfo getAttribution() {
        return attribution;
    }

    public void setAttribution(AttributionInfo attribution) {
        this.attribution = attribution;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getSystemModel() {
        return systemModel;
    }

    public void setSystemModel(String systemModel) {
        this.systemModel = systemModel;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getRawAdId() {
        return raw_adid;
    }

    public void setRawAdId(String rawAdId) {
        this.raw_adid = rawAdId;
    }

    public String getRawAfId() {
        return raw_afid;
    }

    public void setRawAfId(String rawAfId) {
        this.raw_afid = rawAfId;
    }

    public String getRawAfData() {
        return raw_afdata;
    }

    public void setRawAfData(String appsflyerInfo) {
        this.raw_afdata = appsflyerInfo;
    }

    public int getAttributionType() {
        return attribution_type;
    }

    public void setAttributionType(int attributionType) {
        this.attribution_type = attributionType;
    }
}
