/*
 * Callback for showing an ad: show failure, closing, and user reward.
 */
package com.weltetia.launcher.listener;

public interface OnShowAdListener {
    void showFailed();

    void showClosed();

    void onUserRewarded();

}
