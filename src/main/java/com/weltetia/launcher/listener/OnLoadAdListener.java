/*
 * Callback reporting load success or failure for two ad sources separately.
 */
package com.weltetia.launcher.listener;

public interface OnLoadAdListener {
    void loadMAxSucceed();

    void loadAdmobSucceed();

    void loadAdmobFailed();

    void loadMaxFailed();
}
