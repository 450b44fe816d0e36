/*
 * Writes debug and error messages to logcat under one tag, but only while Config's debug mode or
 * log switch is on. Each message gets the calling class, method and line as a prefix, then is
 * split into chunks so logcat does not cut long text short.
 */
package com.weltetia.launcher.utils;

import android.text.TextUtils;
import android.util.Log;

import com.weltetia.launcher.Config;

/**
 * 日志管理
 */

public class LogUtil {

    private static final String TAG = "MyLog";

    public static void d(String msg) {
        if (isDebug()) {
            String content = generateMessage(msg);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Chunks of 3500 characters keep each entry under logcat's per-entry size limit; an
            // 8000-character message prints as 3500, 3500 and 1000.
            int segmentSize = 3500;
            for (int i = 0; i < content.length(); i += segmentSize) {
                int end = Math.min(content.length(), i + segmentSize);
                Log.d(TAG, content.substring(i, end));
            }
        }
    }

    public static void e(String msg) {
        if (isDebug()) {
            String content = generateMessage(msg);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            int segmentSize = 3500;
            for (int i = 0; i < content.length(); i += segmentSize) {
                int end = Math.min(content.length(), i + segmentSize);
                Log.e(TAG, content.substring(i, end));
            }
        }
    }

    private static boolean isDebug() {
        return Config.isDebugMode() || Config.isOpenLog();
    }

    private static String generateMessage(String message) {
        String prefix = "主动打印的日志: ";
        String content = "";
        try {
            // The fixed index assumes the caller invoked d or e directly; adding a wrapper layer
            // between them shifts which frame is reported.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
            String callerClazzName = stackTraceElement.getClassName();
            callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
            content = prefix + "[" + callerClazzName + "." + stackTraceElement.getMethodName() + "]" +
                    "[Line:" + stackTraceElement.getLineNumber() + "]=>" + message;
        } catch (Exception e) {
            // On failure the content stays empty, so d and e print nothing.
            Log.e(TAG, "error:" + e.getMessage());
        }
        return content;
    }

}
