/*
 * Shows a delayed local notification for Unity code: sendNotification sets a wake-up alarm that
 * broadcasts back to this receiver, onReceive turns the title and content extras into a
 * notification that opens the Unity activity when tapped, and CancelNotification drops the pending
 * alarm and all shown notifications. The static methods need UnityPlayer.currentActivity to be
 * set.
 */
package com.albevik.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Calendar;

public class Notifier extends BroadcastReceiver
{
    public static void sendNotification(String title, String content, int seconds)
    {
        Calendar calendar = Calendar.getInstance();
        // Fire time is now plus seconds, so 60 means one minute ahead, and zero or a negative
        // value is already due.
        calendar.add(Calendar.SECOND, seconds);
        AlarmManager am =(AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(UnityPlayer.currentActivity, Notifier.class);
        i.putExtra("title", title);
        i.putExtra("content", content);
        // Request code 0 and an intent differing only in extras yield the same PendingIntent on
        // each call, so FLAG_UPDATE_CURRENT swaps in the new extras and this alarm replaces any
        // earlier one.
        PendingIntent pi = PendingIntent.getBroadcast(UnityPlayer.currentActivity, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
    }
    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent openIntent = new Intent(context, UnityPlayerActivity.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent Pintent = PendingIntent.getActivity(context, 0, openIntent, 0);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
		.setAutoCancel(true)
                .setTicker(intent.getStringExtra("content"))
                .setContentIntent(Pintent);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        // With the fixed ID 1, each new notification replaces the one shown before it.
        nm.notify(1, notification);
    }
    public static void CancelNotification()
    {
        Context context = UnityPlayer.currentActivity.getBaseContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Extras are ignored when matching, so this intent matches the scheduled PendingIntent and
        // cancels its alarm.
        am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, Notifier.class), 0));
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

}
