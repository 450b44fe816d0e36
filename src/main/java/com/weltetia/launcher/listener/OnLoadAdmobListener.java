/*
 * Callback with one success and one failure method for loading an ad.
 */
package com.weltetia.launcher.listener;

public interface OnLoadAdmobListener {
    void loadSucceed();

    void loadFailed();
}
