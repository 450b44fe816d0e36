/*
 * Builds and posts a notification from a NotifyBean. It first sends a log event, then picks a
 * channel whose id encodes the sound and vibration flags. Tapping the notification opens
 * WebViewActivity, which receives the bean and a from-notification marker. With an image URL, the
 * notification is posted at once with an empty picture style, then posted again under the same id
 * once the image has loaded. Without an image URL, it is posted once with expandable text.
 */
package com.weltetia.launcher.notification;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.weltetia.launcher.GlobalApplication;
import com.weltetia.launcher.activity.WebViewActivity;
import com.weltetia.launcher.bean.NotifyBean;
import com.weltetia.launcher.utils.AppUtil;
import com.weltetia.launcher.utils.LogUtil;
import com.weltetia.launcher.utils.OkhttpUtil;
import com.weltetia.launcher.utils.SpUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {
    /**
     * Prefix shared by all four channel ids built in getChannelId.
     */
    private static final String CHANNEL_ID = "MyChannel-";
    private static final String CHANNEL_NAME = "MyChannel";

    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_FROM_NOTIFY = "EXTRA_FROM_NOTIFY";

    /**
     * Each sound/vibrate combination maps to its own channel. For example, sound on and vibrate
     * off gives "MyChannel-CHANNEL_S". A channel's sound and vibration cannot be changed after it
     * is created, so separate ids keep the flags effective.
     */
    public static String getChannelId(boolean enableSound, boolean enableVibrate) {
        if (enableSound && enableVibrate) {
            return CHANNEL_ID + "CHANNEL_SV";
        }
        if (enableSound) {
            return CHANNEL_ID + "CHANNEL_S";
        }
        if (enableVibrate) {
            return CHANNEL_ID + "CHANNEL_V";
        }
        return CHANNEL_ID + "CHANNEL_N";
    }

    public static void showNotify(Context context, NotifyBean notifyBean) {
        if (notifyBean == null) {
            return;
        }

        // On API 33+ without POST_NOTIFICATIONS, the method returns before logging, so no event is
        // sent for notifications that are never shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(GlobalApplication.getContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                LogUtil.d("用户未授予通知权限");
                return;
            }
        }

        // 日志打点
        logSendNotificationEvent(context, notifyBean);

        String channelId = getChannelId(notifyBean.isEnableSound(), notifyBean.isEnableVibrate());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        // 创建通知渠道（适用于 Android 8.0+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves its sound and vibration unchanged,
            // so repeated calls are harmless.
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // A null sound makes the channel silent; otherwise it uses the system default
            // notification tone.
            channel.setSound(notifyBean.isEnableSound() ? Settings.System.DEFAULT_NOTIFICATION_URI : null, audioAttributes);

            channel.enableVibration(notifyBean.isEnableVibrate());
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        } else {
            // Below API 26 the flags go into a defaults bitmask. For example, sound only gives
            // DEFAULT_SOUND | 0, which is just DEFAULT_SOUND.
            builder.setDefaults((notifyBean.isEnableSound() ? NotificationCompat.DEFAULT_SOUND : 0) | (notifyBean.isEnableVibrate() ? NotificationCompat.DEFAULT_VIBRATE : 0));  // 8.0+无效（由channel接管）
        }

        Intent newIntent = new Intent(context, WebViewActivity.class);
        newIntent.putExtra(EXTRA_DATA, notifyBean);
        newIntent.putExtra(EXTRA_FROM_NOTIFY, true);

        // Using notifyId as the request code gives each notification its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras when the same id is reused.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyBean.getNotifyId(), newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The icon is 0 when the app declares none, so a system icon is used instead.
        int iconResId = context.getApplicationInfo().icon;
        builder.setSmallIcon(iconResId != 0 ? iconResId : android.R.drawable.ic_dialog_info);

        builder.setContentTitle(notifyBean.getTitle());

        builder.setContentText(notifyBean.getContent());
        // Tapping the notification also dismisses it.
        builder.setAutoCancel(true);

        builder.setContentIntent(pendingIntent);

        // The notification is posted immediately with an empty picture rather than waiting for the
        // download.
        if (!TextUtils.isEmpty(notifyBean.getBigImageUrl())) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture((Bitmap) null);
            style.bigLargeIcon((Bitmap) null);

            builder.setStyle(style);
            NotificationManagerCompat.from(context).notify(notifyBean.getNotifyId(), builder.build());

            // The image is loaded at 1024x512 in RGB_565 as a non-hardware bitmap. No failure
            // handler is overridden, so if loading fails, the first, imageless post remains.
            Glide.with(context)
                    .asBitmap()
                    .load(notifyBean.getBigImageUrl())
                    .override(1024, 512) // 1024×512 像素
                    .format(DecodeFormat.PREFER_RGB_565)
                    .disallowHardwareConfig()
                    .into(new CustomTarget<Bitmap>() {
                        // Posting again with the same notifyId replaces the earlier notification
                        // in place, reusing the builder captured from the outer call.
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            NotificationCompat.BigPictureStyle fullImageStyle = new NotificationCompat.BigPictureStyle();
                            fullImageStyle.bigPicture(resource);  // 展开后显示完整大图

                            builder.setStyle(fullImageStyle);
                            NotificationManagerCompat.from(context).notify(notifyBean.getNotifyId(), builder.build());
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        } else {
            // Without an image, the full content is shown when the notification is expanded.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(notifyBean.getContent()); // 设置展开后的完整文本

            // 定义样式
            builder.setStyle(bigTextStyle);
            NotificationManagerCompat.from(context).notify(notifyBean.getNotifyId(), builder.build());
        }
    }

    /**
     * Sends a send-notification event containing notifyId and the current time. If a JSON put
     * fails, the error is logged and whatever JSON was built so far is still sent.
     */
    private static void logSendNotificationEvent(Context context, NotifyBean notifyBean) {
        String fixedId = SpUtil.getString(context, "has_entered_adId");
        String appPackage = context.getPackageName();
        String versionCode = AppUtil.getAppVersion(context);
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("notifyId", notifyBean.getNotifyId());
            paramJson.put("notify_time", AppUtil.getCurrentTime());
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        OkhttpUtil.sendLog(fixedId, appPackage, versionCode, OkhttpUtil.EVENT_SEND_NOTIFICATION, paramJson.toString());
    }

}
