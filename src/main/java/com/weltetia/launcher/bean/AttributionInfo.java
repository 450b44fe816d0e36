/*
 * Mutable holder for an attribution result: identifiers, channel and tracker, campaign and cost
 * values, region, an h5Url, install-store and retargeting fields, each set and read as given. The
 * same type is the payload of ApiResponse and the attribution inside AdjustInfo.
 */
package com.weltetia.launcher.bean;

import java.io.Serializable;

/**
 * Serializable with no fixed serialVersionUID, so changing the set of fields changes the computed
 * one.
 */
public class AttributionInfo implements Serializable {
    /**
     * Field and accessor spellings differ, for example adid behind getAdId and install_app_store
     * behind getInstallAppStore. Field-based mapping therefore uses adid and install_app_store,
     * while bean introspection sees adId and installAppStore.
     */
    private String adid;                         //归因平台下发的adid
    private String network;                      //归因平台下发的渠道信息
    private String trackerName;                  //归因平台下发的跟踪器名称
    private String trackerToken;                 //归因平台下发的跟踪器标识
    private String campaign;                     //归因参数
    private String creative;                     //归因参数
    private String costType;                     //归因参数
    private String costCurrency;                 //归因参数
    /**
     * The only non-String value: a primitive double that reads 0.0 when unset, so a missing cost
     * and a zero cost look the same; costType and costCurrency travel separately as text.
     */
    private double costAmount;                   //归因参数
    private String country;                      //国家
    private String countrySubdivision;           //国家小地区
    /**
     * Stored as given with no URL check, and null when never set.
     */
    private String h5Url;                        //下发的链接
    private String install_app_store;            //安装来源
    private String retargeting_conversion_type;  //重定向转化类型

    public String getAdId() {
        return adid;
    }

    public void setAdId(String adId) {
        this.adid = adId;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public String getTrackerToken() {
        return trackerToken;
    }

    public void setTrackerToken(String trackerToken) {
        this.trackerToken = trackerToken;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getCreative() {
        return creative;
    }

    public void setCreative(String creative) {
        this.creative = creative;
    }

    public String getCostType() {
        return costType;
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    public String getCostCurrency() {
        return costCurrency;
    }

    public void setCostCurrency(String costCurrency) {
        this.costCurrency = costCurrency;
    }

    public double getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(double costAmount) {
        this.costAmount = costAmount;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountrySubdivision() {
        return countrySubdivision;
    }

    public void setCountrySubdivision(String countrySubdivision) {
        this.countrySubdivision = countrySubdivision;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    /**
     * One-line accessors over snake_case fields; renaming either side changes which name a mapper
     * sees.
     */
    public String getInstallAppStore() { return install_app_store; }

    public void setInstallAppStore(String installAppStore) { this.install_app_store = installAppStore; }

    public String getRetargetingConversionType() { return retargeting_conversion_type; }

    public void setRetargetingConversionType(String retargetingConversionType) { this.retargeting_conversion_type = retargetingConversionType; }
}
