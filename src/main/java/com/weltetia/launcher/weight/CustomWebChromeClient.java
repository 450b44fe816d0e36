/*
 * Hands the WebView's file-chooser requests to a FileChooserCallback given at construction,
 * passing on only the callback that receives the chosen file URIs; with no callback set it returns
 * false, telling the WebView the chooser was not handled.
 */
package com.weltetia.launcher.weight;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomWebChromeClient extends WebChromeClient {



    // 回调接口：接收文件选择事件，返回是否已处理
    public interface FileChooserCallback {
        /**
         * 处理文件选择请求
         * @param filePathCallback 接收文件路径的回调
         * @return 回调的处理结果，直接作为onShowFileChooser的返回值
         */
        boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback);
    }

    private final FileChooserCallback callback;

    // 构造方法：传入文件选择回调
    public CustomWebChromeClient(FileChooserCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams
    ) {
        // 触发回调，传递filePathCallback
        if (callback != null) {
            // The listener's boolean is returned unchanged; returning true obliges whoever holds
            // filePathCallback to invoke it later.
            return callback.onShowFileChooser(filePathCallback);
        }
        // 若无回调，返回false
        return false;
    }
}
