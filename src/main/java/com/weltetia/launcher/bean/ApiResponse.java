/*
 * Pairs a numeric code with an AttributionInfo payload; code reads 0 and data null when never set.
 */
package com.weltetia.launcher.bean;

import java.io.Serializable;

public class ApiResponse implements Serializable {
    private int code;
    private AttributionInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AttributionInfo getData() {
        return data;
    }

    public void setData(AttributionInfo data) {
        this.data = data;
    }
}
