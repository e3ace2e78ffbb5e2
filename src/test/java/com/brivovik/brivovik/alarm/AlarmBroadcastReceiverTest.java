/*
 * Checks the drink reminder chain run by AlarmBroadcastReceiver. It posts a notification whose tap
 * opens DrinkActivity only when the current time lies in the stored window, and it schedules the
 * next alarm while the alarm is on, also after boot. Broadcasts are delivered on the main looper,
 * so every send is followed by idling it before the shadow NotificationManager and AlarmManager
 * are checked. setWindow stores the window as time texts relative to now, so the tests hold at
 * whatever hour they run.
 */
package com.brivovik.brivovik.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.drink.DrinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmContext stored = new AlarmContext(app);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void drinkAlarmInsideWindowNotifiesAndSchedulesTheNext() throws Exception {
        // The window is from an hour ago to an hour ahead, so now is inside it.
        setWindow(-60, 60);
        AlarmManagerAdapter.setNextAlarm(app);
        // taken off the schedule and fired, as the system does
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = notifications.getNotification(AlarmBroadcastReceiver.DRINK_NOTIFICATION_ID);
        assertNotNull(notification);
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent can carry several intents; the last one is the screen that opens, so
        // that is the one checked.
        assertEquals(DrinkActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void alarmOffOrOutsideWindowPostsNothing() {
        // Nothing is stored yet, so the alarm is off: no notification and no next alarm.
        sendDrinkAlarm();
        assertEquals(0, notifications.size());
        assertNull(alarms.peekNextScheduledAlarm());

        // The window is one to two hours ahead, so the alarm is on but now lies outside the
        // window.
        setWindow(60, 120);
        stored.setIsAlarmOn(true);
        sendDrinkAlarm();
        assertEquals(0, notifications.size());
        // the chain goes on to the window's next slot
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void bootSchedulesTheNextAlarmWhileOn() {
        // The boot broadcast with the alarm off schedules nothing; the same broadcast below with
        // it on schedules without notifying.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms.peekNextScheduledAlarm());

        stored.setIsAlarmOn(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, notifications.size());
    }

    private void sendDrinkAlarm() {
        app.sendBroadcast(new Intent(app, AlarmBroadcastReceiver.class)
                .setAction(AlarmBroadcastReceiver.ACTION_DRINK_WATER_NOTIFICATION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a window from now plus fromMinutes to now plus toMinutes. */
    private void setWindow(int fromMinutes, int toMinutes) {
        Calendar time = Calendar.getInstance();
        // Both texts are taken from the same Calendar, the second moved by the difference. At
        // 14:20, setWindow(-60, 60) stores "13:20" and "15:20". At 23:30 the end wraps to "00:30".
        time.add(Calendar.MINUTE, fromMinutes);
        stored.setStartAtText(BrivovikDate.toTimeText(time));
        time.add(Calendar.MINUTE, toMinutes - fromMinutes);
        stored.setEndAtText(BrivovikDate.toTimeText(time));
    }
}
