package com.weltetia.launcher.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Local time with milliseconds, e.g. "2026-01-13 09:15:02.417", for the SDK logs.
     */
    public static String nowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
