/*
 * Receives the scheduled drink-water broadcast and the boot-completed broadcast, and keeps the
 * alarm chain going. When the stored alarm flag is off it does nothing, so the chain ends there.
 * Otherwise, for the drink action it posts a notification only if the current time falls inside
 * the stored start-to-end window. For every action it then asks AlarmManagerAdapter to schedule
 * the next single alarm. notifyTimeToDrink builds a high-priority notification on its own channel
 * that opens DrinkActivity with its parent stack.
 */
package com.brivovik.brivovik.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.drink.DrinkActivity;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.Instant;
import org.joda.time.LocalTime;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmBroadcastReceiver.class.getCanonicalName();

    /**
     * The receiver compares the intent action with this value and AlarmManagerAdapter puts it on
     * the alarm intent, so both must use this constant.
     */
    public static final String ACTION_DRINK_WATER_NOTIFICATION = "android.intent.action.DRINK_WATER_NOTIFICATION";
    public static final String DRINK_NOTIFICATION_CHANNEL = "brivovik.notification.drink";
    /**
     * One fixed id, so a new notification replaces one still showing instead of stacking up.
     */
    public static final int DRINK_NOTIFICATION_ID = 1;
    public static final int DRINK_NOTIFICATION_REQUEST_CODE = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w(TAG, "Broadcast received");

        AlarmContext alarmContext = new AlarmContext(context);
        // Returning here skips setNextAlarm, so while the flag is off no further alarm is
        // scheduled.
        if(!alarmContext.isAlarmOn()) {
            return;
        }

        // After a reboot nothing is shown. Falling through to setNextAlarm schedules the next
        // alarm again, since alarms set with AlarmManager do not survive a restart.
        if(StringUtils.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            Toast.makeText(context, "BOOT_COMPLETE", Toast.LENGTH_LONG).show();
            Log.w(TAG, "ACTION_BOOT_COMPLETED");
        }
        else if(StringUtils.equals(intent.getAction(), ACTION_DRINK_WATER_NOTIFICATION)) {
            Toast.makeText(context, "ALARMING DRINK NOTIFICATION", Toast.LENGTH_LONG).show();
            Log.w(TAG, "ACTION_DRINK_WATER_NOTIFICATION");

            // A null time from parsing counts as outside the window. Outside it nothing is shown,
            // but the next alarm is still scheduled below, so the chain goes on.
            if(isTimeToAlarm(
                    BrivovikDate.getInstanceFromTimeText(alarmContext.getStartAtText()),
                    BrivovikDate.getInstanceFromTimeText(alarmContext.getEndAtText())
            )) {
                notifyTimeToDrink(context);
            }
            
        }

        // Reached for every action while the alarm is on. It schedules from the stored settings
        // and sets isAlarmOn to true again.
        AlarmManagerAdapter.setNextAlarm(context);
    }

    public static void notifyTimeToDrink(Context context) {
        Log.d(TAG, String.format("alarm [%s]", Instant.now().toString()));
        // Called before every notification. From Android 8.0 a notification needs its channel to
        // exist, and creating a channel whose id already exists adds no second one.
        createNotificationChannel(context);

        Intent drinkIntent = new Intent(context, DrinkActivity.class);
        // The back stack built from DrinkActivity's declared parent makes back from the opened
        // screen go to that parent. FLAG_UPDATE_CURRENT reuses one PendingIntent for request code
        // DRINK_NOTIFICATION_ID.
        PendingIntent drinkPendingIntent = TaskStackBuilder.create(context)
                .addParentStack(DrinkActivity.class)
                .addNextIntent(drinkIntent)
                .getPendingIntent(DRINK_NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, DRINK_NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_home_face_3)
                .setContentTitle(context.getString(R.string.drink_notification_title))
                .setContentText(context.getString(R.string.drink_notification_text))
                .setContentIntent(drinkPendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_ALARM)
                .setTicker(context.getString(R.string.drink_notification_title));

        AlarmContext alarmContext = new AlarmContext(context);
        // The notification tone is attached only when sound is turned on in the settings.
        if(alarmContext.isAlarmSoundOn()) {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(DRINK_NOTIFICATION_ID, notificationBuilder.build());
    }

    public static void createNotificationChannel(Context context) {
        // Channels exist only from API 26. Below that, the builder's own priority and defaults
        // apply.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(DRINK_NOTIFICATION_CHANNEL, "brivovik", importance);
            notificationChannel.setDescription("brivovik drink water notification");
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static void buildNotification(Context context) {
        Intent drinkIntent = new Intent(context, DrinkActivity.class);
        PendingIntent drinkPendingIntent = TaskStackBuilder.create(context)
            .addParentStack(DrinkActivity.class)
            .addNextIntent(drinkIntent)
            .getPendingIntent(DRINK_NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, DRINK_NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_home_face_3)
                .setContentTitle(context.getString(R.string.drink_notification_title))
                .setContentText(context.getString(R.string.drink_notification_text))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(drinkPendingIntent)
                .setAutoCancel(true)
                .setTicker(context.getString(R.string.drink_notification_title));
    }

    /**
     * Whether the current time lies between the start and end times,
     * also across midnight. Returns false if either is null.
     */
    private boolean isTimeToAlarm(Calendar startTime, Calendar endTime) {

        if(startTime == null || endTime == null) {
            Log.w(TAG, "param is null");
            return false;
        }

        boolean isTimeToAlarm = false;

        // Only hour and minute are compared, so the dates the Calendars carry play no part.
        LocalTime startAt = new LocalTime(startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE));
        LocalTime endAt = new LocalTime(endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE));
        // Now in the device's default zone, with seconds and milliseconds. A time on the start
        // minute therefore counts as after it once any fraction of that minute has passed.
        LocalTime now = new LocalTime(DateTimeZone.getDefault());

        // Both bounds are exclusive. Example: with 05:00 to 20:30, 12:00 gives true and 21:00
        // gives false.
        if(startAt.isBefore(endAt)) {
            // 05:00 -> 20:30
            if(now.isAfter(startAt) && now.isBefore(endAt)){
                isTimeToAlarm = true;
            }
        }
        else {
            // 20:30 -> 05:00
            if(startAt.isAfter(endAt)) {
                // The window crosses midnight. With 20:30 to 05:00, 23:00 is after the start and
                // 03:00 is before the end, so both give true; 12:00 is neither. Equal start and
                // end take neither branch and give false.
                if(now.isAfter(startAt) || now.isBefore(endAt)) {
                    isTimeToAlarm = true;
                }
            }
        }
        return isTimeToAlarm;
    }
}
