package com.nortevel.idle.global;

import android.content.Intent;

import com.weltetia.launcher.activity.LauncherActivity;
import com.weltetia.launcher.activity.WebViewActivity;

public class MainActivity extends LauncherActivity {

    private boolean isIntent;
    private boolean isGotoMain;
    private String adjustInfo;

    public MainActivity() {
        isIntent = false;
        isGotoMain = false;
        adjustInfo = "";
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void intentA() {
        isGotoMain = true;
        isIntent = true;
        intentToActivity();
    }

    @Override
    public void intentB(String info) {
        isGotoMain = false;
        isIntent = true;
        this.adjustInfo = info != null ? info : "";
        intentToActivity();
    }

    private void intentToActivity() {
        if (!isIntent) {
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Intent intent;
        if (isGotoMain) {
            intent = new Intent();
            intent.setClassName(this, "com.cocos.game.AppActivity");
        } else {
            intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra("EXTRA_ADJUST_INFO", adjustInfo != null ? adjustInfo : "");
        }
        startActivity(intent);
        finish();
    }
}
