/*
 * Shows short toasts: debug only while Config's debug mode is on, release every time it is called.
 */
package com.weltetia.launcher.utils;

import android.content.Context;
import android.widget.Toast;

import com.weltetia.launcher.Config;

public class ToastUtil {

    public static void debug(Context context, String content) {
        if (Config.isDebugMode()) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    public static void release(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

}
