// Stand-in for the AppsFlyer SDK: result of start and of each event.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String error);
}
