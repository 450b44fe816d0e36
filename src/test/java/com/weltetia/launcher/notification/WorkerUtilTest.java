/*
 * Drives the notification scheduler end to end under Robolectric. Each test builds a NotifyBean
 * from JSON and hands it to WorkerUtil.setScheduleTime, then inspects three things: the unique
 * work named after the bean's notifyId, the notifications posted, and the beans StoreUtil keeps.
 * WorkManager runs on a SynchronousExecutor, so once the test driver marks a delay as met, the
 * worker has finished before the next assertion. One ApiTestServer, started per class, receives
 * the logAction requests the first test waits for.
 */
package com.weltetia.launcher.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.nortevel.idle.global.ApiTestServer;
import com.weltetia.launcher.bean.NotifyBean;
import com.weltetia.launcher.utils.StoreUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkerUtilTest {
    private Application app;
    /**
     * Shadow of the system NotificationManager, taken afresh in each setUp; size and
     * getNotification(id) cover what the worker posted in that test.
     */
    private ShadowNotificationManager notifications;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, because the tests only read the request bodies it
        // records.
        ApiTestServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app's own on-demand WorkManager comes up first; the test one then replaces it.
        WorkManager.getInstance(app);
        // With a SynchronousExecutor, enqueued work and the worker it starts run on the calling
        // thread, so states read right after setInitialDelayMet are already final.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Removes any stored beans first, so the null and single-bean checks on getAllNotifyBean
        // reflect only what this test scheduled.
        StoreUtil.deleteFile(StoreUtil.NOTIFY_FILE_NAME);
        // Granted by default so the worker can post; withoutPermissionNothingIsPosted revokes it
        // again.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    /**
     * Every bean has notifyId 5 and a 09:30 time; only onlyOnce and the image URL differ between
     * tests.
     */
    private static NotifyBean bean(boolean onlyOnce, String imageUrl) {
        return new Gson().fromJson("{\"notifyId\":5,\"title\":\"Come back\",\"content\":\"Your base needs you\","
                + "\"hour\":9,\"minute\":30,\"onlyOnce\":" + onlyOnce + ",\"bigImageUrl\":\"" + imageUrl + "\"}", NotifyBean.class);
    }

    private List<WorkInfo> work() throws Exception {
        // The unique work is looked up by the notifyId as text, "5", and get() blocks until
        // WorkManager answers.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("5").get();
    }

    /** Schedules the bean and lets its delay pass, as WorkManager would at 09:30. */
    private void scheduleAndFire(NotifyBean bean) throws Exception {
        WorkerUtil.setScheduleTime(app, bean);
        // The work must still be waiting on its delay here; the next line then forces it to run.
        assertEquals(WorkInfo.State.ENQUEUED, work().get(0).getState());
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work().get(0).getId());
    }

    @Test
    public void onceOnlyNotificationIsPostedThenDropped() throws Exception {
        scheduleAndFire(bean(true, ""));

        Notification posted = notifications.getNotification(5);
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your base needs you", posted.extras.getString(Notification.EXTRA_TEXT));
        // A once-only bean ends its work as SUCCEEDED and leaves nothing stored.
        assertEquals(WorkInfo.State.SUCCEEDED, work().get(0).getState());
        assertNull(StoreUtil.getAllNotifyBean(app));
        // Polls the recorded logAction bodies rather than checking once, since the request may
        // reach the server after the worker returns.
        ApiTestServer.idleUntil(() -> ApiTestServer.bodies("/logAction").stream()
                .anyMatch(b -> b.contains("event_send_notification")));
    }

    @Test
    public void dailyNotificationIsQueuedForTheNextDay() throws Exception {
        scheduleAndFire(bean(false, ""));

        // A daily bean still posts exactly one notification when it fires.
        assertEquals(1, notifications.size());
        // Its unique work is ENQUEUED again rather than finished, and the bean stays stored under
        // id 5.
        assertEquals(WorkInfo.State.ENQUEUED, work().get(0).getState());
        assertEquals(5, StoreUtil.getAllNotifyBean(app).get(0).getNotifyId());
    }

    @Test
    public void cancelRemovesTheStoredBeanAndItsWork() throws Exception {
        WorkerUtil.setScheduleTime(app, bean(false, ""));
        // Cancelled while still waiting on its delay, so the work ends CANCELLED and the stored
        // bean is removed.
        WorkerUtil.cancelWorker(app, 5);

        assertEquals(WorkInfo.State.CANCELLED, work().get(0).getState());
        assertNull(StoreUtil.getAllNotifyBean(app));
    }

    @Test
    public void withoutPermissionNothingIsPosted() throws Exception {
        // Revoked after setUp granted it; the worker still drops the once-only bean but posts
        // nothing.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        scheduleAndFire(bean(true, ""));

        assertEquals(0, notifications.size());
        assertNull(StoreUtil.getAllNotifyBean(app));
    }

    @Test
    public void beanWithImageStillPostsAtOnce() throws Exception {
        // Even with an image URL, the notification exists as soon as the worker runs, and it is
        // built with BigPictureStyle as its template.
        scheduleAndFire(bean(true, "https://img.example/banner.png"));

        Notification posted = notifications.getNotification(5);
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.BigPictureStyle.class.getName(), posted.extras.getString(Notification.EXTRA_TEMPLATE));
    }
}
