/*
 * Holds a configuration reply: a code and message, an h5_url, a pay_config kept as unparsed text,
 * and two integer fields.
 */
package com.weltetia.launcher.bean;

import java.io.Serializable;

public class ConfigResponse implements Serializable {
    private int code;
    private String msg;
    private String h5_url;
    private String pay_config;
    /**
     * Primitive ints, so code, init_status and attribution_type read 0 when absent and cannot be
     * told apart from an explicit 0.
     */
    private int init_status;
    private int attribution_type;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getPay_config() {
        return pay_config;
    }

    public void setPay_config(String pay_config) {
        this.pay_config = pay_config;
    }

    public int getInit_status() {
        return init_status;
    }

    public void setInit_status(int init_status) {
        this.init_status = init_status;
    }

    /**
     * This accessor is camelCase over the snake_case field, unlike getH5_url and getInit_status,
     * which keep the underscore.
     */
    public int getAttributionType() {
        return attribution_type;
    }

    public void setAttributionType(int attributionType) {
        this.attribution_type = attributionType;
    }
}
