/*
 * Flat holder for a set of attribution values, one private field per key, with a getter and setter
 * that store and return it unchanged. Nearly every value is kept as a String, including ones that
 * look numeric or like times such as af_cpi, cost_cents_USD, orig_cost, install_time and
 * click_time. Any parsing or arithmetic therefore happens in the caller. Three flags use the
 * Boolean wrapper and one field is a plain Object.
 */
package com.weltetia.launcher.bean;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the runtime computes one from the class
 * structure; adding, removing or renaming a field changes it, and instances serialized before can
 * no longer be read.
 */
public class AppsflyerInfo implements Serializable {
    /**
     * Fields keep snake_case and the accessors reuse that spelling, so bean introspection yields
     * the same names. For example, getAf_sub1 gives af_sub1 and getIs_first_launch gives
     * is_first_launch. Renaming a field or accessor changes the key it maps to.
     */
    private String adset;
    /**
     * Flags such as is_incentivized, is_retargeting, is_branded_link and is_universal_link are
     * Strings, so a test must compare text rather than rely on true or false.
     */
    private String is_incentivized;
    private String is_retargeting;
    private String esp_name;
    private String af_status;
    private String is_branded_link;
    private String af_siteid;
    private String http_referrer;
    private String agency;
    private String shortlink;
    private String af_sub2;
    private String af_cpi;
    private String af_sub1;
    /**
     * Money values are text; a value such as cost_cents_USD has to be parsed before any
     * arithmetic, and null or non-numeric text makes that parse throw.
     */
    private String cost_cents_USD;
    private String campaign;
    /**
     * Wrapper Boolean, like iscache and is_first_launch, so it has three states: true, false, or
     * null when never set. Unboxing a null into boolean throws NullPointerException.
     */
    private Boolean CB_preload_equal_priority_enabled;
    private String is_universal_link;
    private String af_pmod_lookback_window;
    /**
     * Install and click times are held as raw text with no format check or time-zone handling in
     * this class.
     */
    private String install_time;
    private String adgroup;
    private Boolean iscache;
    private String af_sub5;
    private String af_click_lookback;
    private String adset_id;
    private String engmnt_source;
    private String adgroup_id;
    private String af_sub4;
    private String media_source;
    private Boolean is_first_launch;
    /**
     * Declared as Object, so it accepts any value; a reader must check its runtime type before
     * casting.
     */
    private Object redirect_response_data;
    private String campaign_id;
    private String orig_cost;
    private String match_type;
    private String click_time;
    private String af_sub3;
    private String retargeting_conversion_type;

    public String getAdset() {
        return adset;
    }

    public void setAdset(String adset) {
        this.adset = adset;
    }

    public String getClick_time() {
        return click_time;
    }

    public void setClick_time(String click_time) {
        this.click_time = click_time;
    }

    public String getIs_incentivized() {
        return is_incentivized;
    }

    public void setIs_incentivized(String is_incentivized) {
        this.is_incentivized = is_incentivized;
    }

    public String getIs_retargeting() {
        return is_retargeting;
    }

    public void setIs_retargeting(String is_retargeting) {
        this.is_retargeting = is_retargeting;
    }

    public String getEsp_name() {
        return esp_name;
    }

    public void setEsp_name(String esp_name) {
        this.esp_name = esp_name;
    }

    public String getAf_status() {
        return af_status;
    }

    public void setAf_status(String af_status) {
        this.af_status = af_status;
    }

    public String getIs_branded_link() {
        return is_branded_link;
    }

    public void setIs_branded_link(String is_branded_link) {
        this.is_branded_link = is_branded_link;
    }

    public String getAf_siteid() {
        return af_siteid;
    }

    public void setAf_siteid(String af_siteid) {
        this.af_siteid = af_siteid;
    }

    public String getHttp_referrer() {
        return http_referrer;
    }

    public void setHttp_referrer(String http_referrer) {
        this.http_referrer = http_referrer;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getShortlink() {
        return shortlink;
    }

    public void setShortlink(String shortlink) {
        this.shortlink = shortlink;
    }

    public String getAf_sub2() {
        return af_sub2;
    }

    public void setAf_sub2(String af_sub2) {
        this.af_sub2 = af_sub2;
    }

    public String getAf_cpi() {
        return af_cpi;
    }

    public void setAf_cpi(String af_cpi) {
        this.af_cpi = af_cpi;
    }

    public String getAf_sub1() {
        return af_sub1;
    }

    public void setAf_sub1(String af_sub1) {
        this.af_sub1 = af_sub1;
    }

    public String getCost_cents_USD() {
        return cost_cents_USD;
    }

    public void setCost_cents_USD(String cost_cents_USD) {
        this.cost_cents_USD = cost_cents_USD;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    /**
     * The capital CB prefix survives bean introspection, because a name whose first two letters
     * are upper case is not decapitalized, so the property stays
     * CB_preload_equal_priority_enabled.
     */
    public Boolean getCB_preload_equal_priority_enabled() {
        return CB_preload_equal_priority_enabled;
    }

    public void setCB_preload_equal_priority_enabled(Boolean CB_preload_equal_priority_enabled) {
        this.CB_preload_equal_priority_enabled = CB_preload_equal_priority_enabled;
    }

    public String getIs_universal_link() {
        return is_universal_link;
    }

    public void setIs_universal_link(String is_universal_link) {
        this.is_universal_link = is_universal_link;
    }

    public String getAf_pmod_lookback_window() {
        return af_pmod_lookback_window;
    }

    public void setAf_pmod_lookback_window(String af_pmod_lookback_window) {
        this.af_pmod_lookback_window = af_pmod_lookback_window;
    }

    public String getInstall_time() {
        return install_time;
    }

    public void setInstall_time(String install_time) {
        this.install_time = install_time;
    }

    public String getAdgroup() {
        return adgroup;
    }

    public void setAdgroup(String adgroup) {
        this.adgroup = adgroup;
    }

    /**
     * These accessors follow the single-word field spelling, so the property is iscache with no
     * underscore.
     */
    public Boolean getIscache() {
        return iscache;
    }

    public void setIscache(Boolean iscache) {
        this.iscache = iscache;
    }

    public String getAf_sub5() {
        return af_sub5;
    }

    public void setAf_sub5(String af_sub5) {
        this.af_sub5 = af_sub5;
    }

    public String getAf_click_lookback() {
        return af_click_lookback;
    }

    public void setAf_click_lookback(String af_click_lookback) {
        this.af_click_lookback = af_click_lookback;
    }

    public String getAdset_id() {
        return adset_id;
    }

    public void setAdset_id(String adset_id) {
        this.adset_id = adset_id;
    }

    public String getEngmnt_source() {
        return engmnt_source;
    }

    public void setEngmnt_source(String engmnt_source) {
        this.engmnt_source = engmnt_source;
    }

    public String getAdgroup_id() {
        return adgroup_id;
    }

    public void setAdgroup_id(String adgroup_id) {
        this.adgroup_id = adgroup_id;
    }

    public String getAf_sub4() {
        return af_sub4;
    }

    public void setAf_sub4(String af_sub4) {
        this.af_sub4 = af_sub4;
    }

    public String getMedia_source() {
        return media_source;
    }

    public void setMedia_source(String media_source) {
        this.media_source = media_source;
    }

    public Boolean getIs_first_launch() {
        return is_first_launch;
    }

    public void setIs_first_launch(Boolean is_first_launch) {
        this.is_first_launch = is_first_launch;
    }

    /**
     * Returns the stored object itself, so a caller that changes a mutable value changes what this
     * holder exposes.
     */
    public Object getRedirect_response_data() {
        return redirect_response_data;
    }

    public void setRedirect_response_data(Object redirect_response_data) {
        this.redirect_response_data = redirect_response_data;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public String getOrig_cost() {
        return orig_cost;
    }

    public void setOrig_cost(String orig_cost) {
        this.orig_cost = orig_cost;
    }

    public String getMatch_type() {
        return match_type;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }

    public String getAf_sub3() {
        return af_sub3;
    }

    public void setAf_sub3(String af_sub3) {
        this.af_sub3 = af_sub3;
    }

    public String getRetargeting_conversion_type() {
        return retargeting_conversion_type;
    }

    public void setRetargeting_conversion_type(String retargeting_conversion_type) {
        this.retargeting_conversion_type = retargeting_conversion_type;
    }
}
