package com.weltetia.launcher.bean;

import java.io.Serializable;

/*
   定时通知bean，H5 下发，按 notifyId 存储
 */

public class NotifyBean implements Serializable {
    private int notifyId;
    private String title;
    private String content;
    private String bigImageUrl;
    private int hour;
    private int minute;
    private boolean onlyOnce;
    private boolean enableSound;
    private boolean enableVibrate;

    public int getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isOnlyOnce() {
        return onlyOnce;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public boolean isEnableVibrate() {
        return enableVibrate;
    }
}
