package com.weltetia.launcher.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.weltetia.launcher.Config;
import com.weltetia.launcher.R;
import com.weltetia.launcher.bean.AttributionInfo;
import com.weltetia.launcher.bean.NotifyBean;
import com.weltetia.launcher.notification.NotificationUtil;
import com.weltetia.launcher.notification.WorkerUtil;
import com.weltetia.launcher.utils.AppUtil;
import com.weltetia.launcher.utils.LogUtil;
import com.weltetia.launcher.utils.OkhttpUtil;
import com.weltetia.launcher.utils.PermissionHelper;
import com.weltetia.launcher.utils.SpUtil;
import com.weltetia.launcher.weight.CustomWebChromeClient;
import com.weltetia.launcher.weight.CustomWebViewClient;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 页面：加载启动页下发的 h5Url，并为页面的 message:// 指令、广告和通知提供当前 Activity 与 WebView。
 */
public class WebViewActivity extends FragmentActivity {

    public static String adId = "";
    public static String packageName = "";
    public static String version = "";

    private static WebViewActivity context;
    private static WebView webView;

    private PermissionHelper permissionHelper;
    private ActivityResultLauncher<String> fileLauncher;
    private ValueCallback<Uri[]> filePathCallback;
    private String url;

    public static WebViewActivity getContext() {
        return context;
    }

    public static WebView getWebView() {
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        adId = SpUtil.getString(this, "has_entered_adId");
        packageName = getPackageName();
        version = AppUtil.getAppVersion(this);
        AppUtil.setFullScreen(this);
        setContentView(R.layout.activity_web);

        permissionHelper = new PermissionHelper(this);
        fileLauncher = registerForActivityResult(new ActivityResultContracts.GetMultipleContents(), this::onFilesChosen);

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        CustomWebViewClient webViewClient = new CustomWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new CustomWebChromeClient(this::onShowFileChooser));

        url = readUrl(getIntent());
        OkhttpUtil.sendLog(adId, packageName, version, Config.LOG_ACTION.WV_ON_CREATE, urlParam());
        reportNotifyClick(getIntent());
        webViewClient.handleMessageStr(url);
        webView.loadUrl(url);

        WorkerUtil.resetScheduleTimeList(this);
        requestNotifyPermission();
    }

    /**
     * The launcher's AttributionInfo JSON gives the page; a notification tap shows the last one.
     */
    private String readUrl(Intent intent) {
        String info = intent.getStringExtra("EXTRA_ADJUST_INFO");
        if (!TextUtils.isEmpty(info)) {
            AttributionInfo attribution = new Gson().fromJson(info, AttributionInfo.class);
            if (attribution != null && !TextUtils.isEmpty(attribution.getH5Url())) {
                SpUtil.putString(this, "KEY_H5_URL", attribution.getH5Url());
                return attribution.getH5Url();
            }
        }
        return SpUtil.getString(this, "KEY_H5_URL");
    }

    private String urlParam() {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("url", url);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        return paramJson.toString();
    }

    private void reportNotifyClick(Intent intent) {
        if (!intent.getBooleanExtra(NotificationUtil.EXTRA_FROM_NOTIFY, false)) {
            return;
        }
        NotifyBean notifyBean = (NotifyBean) intent.getSerializableExtra(NotificationUtil.EXTRA_DATA);
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("notifyId", notifyBean != null ? notifyBean.getNotifyId() : 0);
            paramJson.put("click_time", AppUtil.getCurrentTime());
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        OkhttpUtil.sendLog(adId, OkhttpUtil.EVENT_CLICK_NOTIFICATION, paramJson);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        reportNotifyClick(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by the page's WebGL-loss command: the page is loaded again once the screen is back.
        if (SpUtil.getBoolean(this, "KEY_RELOAD")) {
            SpUtil.putBoolean(this, "KEY_RELOAD", false);
            webView.loadUrl(url);
        }
    }

    private void requestNotifyPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
        if (!PermissionHelper.hasPermissions(this, permissions)) {
            permissionHelper.request(permissions, null);
        }
    }

    private boolean onShowFileChooser(ValueCallback<Uri[]> callback) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        String[] permissions = {Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(this, permissions)) {
            fileLauncher.launch("image/*");
        } else {
            permissionHelper.request(permissions, new PermissionHelper.Callback() {
                @Override
                public void onGranted() {
                    fileLauncher.launch("image/*");
                }

                @Override
                public void onDenied(List<String> denied) {
                    LogUtil.d("file chooser permission denied: " + denied);
                    onFilesChosen(null);
                }
            });
        }
        return true;
    }

    private void onFilesChosen(List<Uri> uris) {
        if (filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(uris == null || uris.isEmpty() ? null : uris.toArray(new Uri[0]));
        filePathCallback = null;
    }

    @Override
    protected void onDestroy() {
        permissionHelper.cleanup();
        if (context == this) {
            context = null;
            webView = null;
        }
        super.onDestroy();
    }
}
