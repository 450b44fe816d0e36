/*
 * Background job run by WorkManager at a scheduled time. It reads the notify id from its input
 * data (0 when absent), loads the stored bean and shows it. One-shot beans are then cancelled in
 * the store; other beans are scheduled again through WorkerUtil, which is how daily repetition
 * happens. The job reports success even when no bean is found, in which case nothing is shown or
 * scheduled.
 */
package com.weltetia.launcher.notification;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.weltetia.launcher.bean.NotifyBean;
import com.weltetia.launcher.utils.LogUtil;
import com.weltetia.launcher.utils.StoreUtil;

public class TaskWorker extends Worker {
    public static final String NOTIFY_ID = "NOTIFY_ID";

    public TaskWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        int notifyId = getInputData().getInt(NOTIFY_ID, 0);
        // A null bean is passed straight to showNotify, which returns without doing anything.
        NotifyBean notifyBean = StoreUtil.getNotifyBean(getApplicationContext(), notifyId);
        NotificationUtil.showNotify(getApplicationContext(), notifyBean);
        // 只弹一次
        if (notifyBean != null) {
            if (notifyBean.isOnlyOnce()) {
                LogUtil.d("cancelWorker:" + notifyId);
                StoreUtil.cancelWorker(notifyId);
            } else {
                LogUtil.d("setScheduleTime again");
                WorkerUtil.setScheduleTime(getApplicationContext(), notifyBean); // 再次设置定时器
            }
        }
        return Result.success();
    }
}
