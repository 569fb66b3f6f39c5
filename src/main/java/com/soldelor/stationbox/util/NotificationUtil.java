/*
 * Keeps one notification builder, configured once with icons, a timestamp, auto-cancel, sound,
 * vibration and lights, and a tap action that opens SystemMessage. Callers get the shared
 * instance, set the title, text and other fields through the setters, then call notifyNotification
 * with an id to post it. Because the builder is reused, any field set earlier carries over to
 * later notifications until it is set again. The timestamp from construction is likewise never
 * refreshed.
 */
package com.soldelor.stationbox.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.soldelor.stationbox.R;
import com.soldelor.stationbox.activities.SystemMessage;

/**
 * 使用NotificationCompat.Builder设置通知内容
 */
public class NotificationUtil {

    private NotificationManagerCompat mNotificationManagerCompat;
    private NotificationCompat.Builder mBuilder;
    /**
     * Created by the first newInstance call and never replaced afterwards.
     */
    private static NotificationUtil mNotificationUtil = null;

    private NotificationUtil(Context context) {
        mNotificationManagerCompat = NotificationManagerCompat.from(context);
        // "1" is the channel id that every notification from this builder is posted to.
        mBuilder = new NotificationCompat.Builder(context, "1");
        //通知栏显示图标
        mBuilder.setSmallIcon(R.drawable.ic_stat_ic_message);

        //下拉通知栏大图标
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
        // The launcher drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        BitmapDrawable d = (BitmapDrawable) drawable;
        Bitmap bitmap = d.getBitmap();
        mBuilder.setLargeIcon(bitmap);

        //通知显示时间
        mBuilder.setWhen(System.currentTimeMillis());
        //通知点击后的动作
        mBuilder.setAutoCancel(true);
        //设置震动，声音提醒
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
                | NotificationCompat.DEFAULT_LIGHTS);
        Intent intent = new Intent(context, SystemMessage.class);
        // Request code 0 and an immutable intent with no extras: a tap on any of these
        // notifications opens SystemMessage the same way.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
    }

    public static NotificationUtil newInstance(Context context) {
        // Only the first Context is used; later calls return the existing instance whatever
        // Context they pass.
        if (mNotificationUtil == null) {
            mNotificationUtil = new NotificationUtil(context);
        }
        return mNotificationUtil;
    }

    public void setContentTitle(String title) {
        if (mBuilder != null) {
            mBuilder.setContentTitle(title);
        }
    }

    public void setTicker(String ticker){
        if (mBuilder != null) {
            mBuilder.setTicker(ticker);
        }
    }

    public void setContentInfo(String contentInfo){
        if (mBuilder != null) {
            mBuilder.setContentInfo(contentInfo);
        }
    }

    //扩大内容区域样式应用
    public void setBigTextStyle(String title, String summaryText, String bigText){
        if (mBuilder != null) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title)
                    .setSummaryText(summaryText)
                    .bigText(bigText);
            mBuilder.setStyle(bigTextStyle);

            // Replaces the sound, vibration and lights defaults set in the constructor with all
            // defaults, and this stays on the shared builder for later notifications.
            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        }
    }

    //角标
    public void setNumber(int number){
        if (mBuilder != null) {
            mBuilder.setNumber(number);
        }
    }

    public void setContentText(String contentText){
        if (mBuilder != null) {
            mBuilder.setContentText(contentText);
        }
    }

    public void notifyNotification(int id){
        if (mNotificationManagerCompat != null) {
            // build() takes the builder's current fields, and posting again with the same id
            // replaces the notification already shown under it.
            mNotificationManagerCompat.notify(id, mBuilder.build());
        }
    }

    public void cancel(int id){
        // Removes the notification that was posted with this id.
        mNotificationManagerCompat.cancel(id);
    }
}
