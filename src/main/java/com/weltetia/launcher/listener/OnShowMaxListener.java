/*
 * Callback for showing an ad: show failure, closing, and user reward.
 */
package com.weltetia.launcher.listener;

public interface OnShowMaxListener {
    void showFailed();

    void showClosed();

    void onUserRewarded();
}
