/*
 * Schedules one-time WorkManager jobs that run TaskWorker at a bean's hour and minute, as unique
 * work named by the notify id. setScheduleTime stores the bean and replaces any pending job for
 * that id. resetScheduleTimeList re-registers every stored bean but keeps jobs that are already
 * queued. Each job fires once; repetition depends on TaskWorker scheduling the next run.
 */
package com.weltetia.launcher.notification;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.weltetia.launcher.bean.NotifyBean;
import com.weltetia.launcher.utils.StoreUtil;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkerUtil {

    public static void setScheduleTime(Context context, NotifyBean notifyBean) {
        if (notifyBean == null) {
            return;
        }
        scheduleTime(context, notifyBean, 0);
    }

    /**
     * Because it uses KEEP, calling this repeatedly does not push back or duplicate jobs that are
     * already scheduled.
     */
    public static void resetScheduleTimeList(Context context) {
        List<NotifyBean> notifyBeanList = StoreUtil.getAllNotifyBean(context);
        if (notifyBeanList == null || notifyBeanList.isEmpty()) {
            return;
        }
        notifyBeanList.forEach(notifyBean -> scheduleTime(context, notifyBean, 1));
    }

    private static void scheduleTime(Context context, NotifyBean notifyBean, int type) {
        Calendar currentDate = Calendar.getInstance();
        Calendar dueDate = (Calendar) currentDate.clone();

        // 设置目标时间
        dueDate.set(Calendar.HOUR_OF_DAY, notifyBean.getHour());
        dueDate.set(Calendar.MINUTE, notifyBean.getMinute());
        dueDate.set(Calendar.SECOND, 0);
        dueDate.set(Calendar.MILLISECOND, 0);
        // The bean is saved on every call, whichever policy is used, so TaskWorker can load it by
        // id later.
        StoreUtil.saveNotifyBean(context, notifyBean); // 缓存到本地
        // 如果今日目标时间已过，设置为明天同一时间
        if (dueDate.before(currentDate)) {
            dueDate.add(Calendar.DAY_OF_MONTH, 1);
        }

        long initialDelay = dueDate.getTimeInMillis() - currentDate.getTimeInMillis();
        Data data = new Data.Builder()
                .putInt(TaskWorker.NOTIFY_ID, notifyBean.getNotifyId())
                .build();

        OneTimeWorkRequest dailyWorkRequest = new OneTimeWorkRequest.Builder(TaskWorker.class)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .build();
        // Type 0 replaces the pending job so new times take effect; any other type keeps an
        // existing job with the same name.
        if (type == 0) {
            WorkManager.getInstance(context).enqueueUniqueWork(notifyBean.getNotifyId() + "", ExistingWorkPolicy.REPLACE, dailyWorkRequest);
        } else {
            WorkManager.getInstance(context).enqueueUniqueWork(notifyBean.getNotifyId() + "", ExistingWorkPolicy.KEEP, dailyWorkRequest);
        }
    }

    /**
     * Removes both the queued job and the stored entry for this id.
     */
    public static void cancelWorker(Context context, int notifyId) {
        WorkManager.getInstance(context).cancelUniqueWork(notifyId + "");
        StoreUtil.cancelWorker(notifyId);
    }
}
