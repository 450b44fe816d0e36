package com.nortevel.idle.global;

import com.weltetia.launcher.Config;
import com.weltetia.launcher.GlobalApplication;

public class MyApplication extends GlobalApplication {

    @Override
    protected void initializeConfig() {
        new Config.Builder(false)
                .setBaseUrlDebug("https://testjs-api.sample-service.example")
                .setBaseUrlRelease("https://js-api.sample-service.example")
                .setAdjustToken("")
                .setAppsFlyerToken("")
                .setFaceBookId(getString(R.string.facebook_app_id))
                .setPlatform("googleplay")
                .build();
    }
}
