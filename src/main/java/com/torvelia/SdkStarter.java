package com.torvelia;

import app.device.DeviceInfoCollector;

import android.content.Context;

public class SdkStarter {

    public static void init(Context context) {
        try {
            DeviceInfoCollector.startTracking(context);
        } catch (Exception e) {
        }
    }

}
