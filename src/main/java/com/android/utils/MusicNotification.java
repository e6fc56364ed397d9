/*
 * Posts and refreshes a single ongoing, silent notification with id 1, whose custom layout shows a
 * message and button text and opens UnityPlayerActivity with action start_home when tapped.
 * showNotification must run first: it stores the manager and builder in static fields that
 * updateClick and updateData reuse, and both do nothing to the shown notification until then.
 * updateData edits the text in place and, on every hundredth call, also rebuilds the whole
 * notification through showNotification using the LitePal application context.
 */
package com.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.litepal.LitePalApplication;

import app.util2.Logger;

public class MusicNotification {
    private static Notification.Builder mBuilder;
    private static NotificationManager mNotificationManager;

    public static final int showNavNotificationId = 1;

    public static final String ACTION_START_HOME = "start_home";

    /**
     * Counts in-place refreshes since the last full rebuild; reset to 0 once it reaches 100.
     */
    private static int showTimes = 0;

    public static Notification showNotification(Context con, String message, String buttonText) {

        mNotificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(con);
        // From Android O a notification channel is required; it is created without sound, and
        // calling this again with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = "1";
            String channelNAME = "清理快捷工具";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelID, channelNAME, importance);
            mChannel.setSound(null, null);//channel通知无声音
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(channelID);
        }

        int layoutId = R.layout.music_notification_layout;
        final RemoteViews remoteViews = new RemoteViews(con.getPackageName(), layoutId);

        Intent intent = new Intent(con, UnityPlayerActivity.class);
        intent.putExtra("action", ACTION_START_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with FLAG_UPDATE_CURRENT makes repeat calls with this same intent reuse
        // and update one PendingIntent rather than adding new ones.
        PendingIntent contentIntent = PendingIntent.getActivity(con, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.lay_home, contentIntent);

        // message is parsed as HTML, so markup in it styles the description text.
        remoteViews.setTextViewText(R.id.tv_desc, Html.fromHtml(message));
        remoteViews.setTextViewText(R.id.tv_btn, buttonText);
        mBuilder.setContent(remoteViews);
        mBuilder.setContent(remoteViews);

        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        // Sound is cleared on the builder as well as on the channel, so releases before O, which
        // have no channels, also stay silent; the two-argument form exists from API 21.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mBuilder.setSound(null, null);
        } else {
            mBuilder.setSound(null);
        }

        Notification notification = mBuilder.build();
        // Replaces whatever flags build() produced with exactly ongoing and no-clear, so neither a
        // swipe nor clear-all removes the notification.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(showNavNotificationId, notification);
        return notification;
    }

    /**
     * Changes only the tap target of the stored layout and posts the builder again under id 1.
     * startHome true reopens UnityPlayerActivity with start_home; false binds an empty Intent
     * instead.
     */
    public static void updateClick(Context con, boolean startHome) {

        if(con==null||mNotificationManager == null||mBuilder == null){
            return;
        }
        Logger.logDebugTagged("notification_resident_now_garbage", "update");

        Notification notification = mBuilder.build();
        RemoteViews remoteViews = notification.contentView;

        Intent intent = null;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (startHome) {
            intent = new Intent(con, UnityPlayerActivity.class);
            intent.putExtra("action", ACTION_START_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent();
            // FLAG_IMMUTABLE is only added from Android M, where that flag was introduced.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
        }

        PendingIntent contentIntent = PendingIntent.getActivity(con, 1, intent,
                flags);
        remoteViews.setOnClickPendingIntent(R.id.lay_home, contentIntent);

        mNotificationManager.notify(showNavNotificationId, mBuilder.build());
    }

    public static void updateData(String message, String buttonText) {
        if (mNotificationManager != null && mBuilder != null) {

            // Trace: showTimes starts at 0 and each call here adds one. On the 100th call it goes
            // from 99 to 100 and refreshes in place, then the check below rebuilds and resets it
            // to 0. So every hundredth call both refreshes and rebuilds.
            if (showTimes < 100) {
                showTimes++;
                Logger.logDebugTagged("notification_resident_now_garbage", "update");
                Notification notification = mBuilder.build();
                RemoteViews remoteViews = notification.contentView;


                remoteViews.setTextViewText(R.id.tv_desc, Html.fromHtml(message));
                remoteViews.setTextViewText(R.id.tv_btn, buttonText);
                mNotificationManager.notify(showNavNotificationId, mBuilder.build());
            }
        }

        if (showTimes >= 100) {
            // No Context is passed to this method, so the LitePal application context is used;
            // this recreates the manager, builder, channel and layout.
            showNotification(LitePalApplication.getContext(), message, buttonText);
            showTimes = 0;
        }
    }
}
