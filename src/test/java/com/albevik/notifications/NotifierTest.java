/*
 * Checks that Notifier posts each notification through an alarm and shows it when the alarm fires,
 * and that cancelling removes both shown and pending ones. Robolectric shadows of the system alarm
 * and notification services let the tests fire the earliest alarm and read the posted
 * notification. The constructor first creates the stub Unity activity, which sets
 * UnityPlayer.currentActivity before any Notifier call.
 */
package com.albevik.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest
{
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    public NotifierTest()
    {
        Robolectric.buildActivity(UnityPlayerActivity.class).create();
    }

    private void fireShows(String title, String content)
    {
        // Only the earliest pending alarm is fired, and idling the main looper runs the work it
        // posts so the notification exists before it is read.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        Bundle extras = shown.getNotification(1).extras;
        assertEquals(title, extras.getString(Notification.EXTRA_TITLE));
        assertEquals(content, extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void scheduledNotificationShowsWhenDue()
    {
        long now = System.currentTimeMillis();
        Notifier.sendNotification("Energy full", "Come back and play", 120);
        Notifier.sendNotification("Raid starts", "Your clan is waiting", 5);
        // Delays are in seconds, so 5 gives now + 5000 ms, with 1000 ms tolerance; it fires first
        // though scheduled second.
        assertEquals(now + 5000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
        fireShows("Raid starts", "Your clan is waiting");
    }

    @Test
    public void cancelClearsNotification()
    {
        // A zero delay still goes through an alarm, which fireShows fires at once.
        Notifier.sendNotification("Energy full", "Come back and play", 0);
        fireShows("Energy full", "Come back and play");
        Notifier.sendNotification("Raid starts", "Your clan is waiting", 60);
        Notifier.CancelNotification();
        // One cancel clears both the posted notification and the pending 60-second alarm.
        assertEquals(0, shown.size());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
