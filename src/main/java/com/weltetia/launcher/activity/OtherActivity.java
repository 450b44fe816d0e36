package com.weltetia.launcher.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.launcher.bean.ConfigBean;
import com.weltetia.launcher.databinding.ActivityOtherBinding;
import com.weltetia.launcher.utils.LogUtil;
import com.google.gson.Gson;

/**
 * 支付页：在应用内加载 url，pay config 规则指定的链接交给浏览器打开。
 */
public class OtherActivity extends FragmentActivity {

    private ConfigBean configBean;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityOtherBinding binding = ActivityOtherBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String config = getIntent().getStringExtra("config");
        if (!TextUtils.isEmpty(config)) {
            configBean = new Gson().fromJson(config, ConfigBean.class);
        }
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openInBrowser(request.getUrl().toString());
            }
        });
        binding.webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * A link the pay config sends to the browser leaves this page; any other stays in it.
     */
    private boolean openInBrowser(String url) {
        if (configBean == null || !configBean.opensInBrowser(url)) {
            return false;
        }
        LogUtil.d("----- 跳转浏览器：" + url);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
