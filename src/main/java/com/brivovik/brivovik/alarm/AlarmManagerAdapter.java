/*
 * Schedules the drink-water reminder as one exact wake-up alarm at a time, and cancels it.
 * setNextAlarm works out the next slot from the start time, end time and interval. It points a
 * broadcast PendingIntent at AlarmBroadcastReceiver and marks the alarm on. The receiver calls
 * setNextAlarm again after each firing, so the reminders form a chain. Every PendingIntent here
 * has the same component, action and request code, so a new schedule replaces the old one and
 * cancel finds it.
 */
package com.brivovik.brivovik.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivovik.brivovik.components.BrivovikDate;

import java.util.Calendar;

public class AlarmManagerAdapter {

    private static final String TAG = AlarmManagerAdapter.class.getCanonicalName();

    public static final int DRINK_WATER_ALARM_REQUEST_CODE = 0;

    public static void setNextAlarm(Context context) {
        AlarmContext alarmContext = new AlarmContext(context);
        setNextAlarm(
                context,
                alarmContext.getStartAtText(),
                alarmContext.getEndAtText(),
                alarmContext.getIntervalIndex()
        );
    }

    public static void setNextAlarm(Context context, String startAtText, String endAtText, int intervalIndex) {
        Calendar startAt = BrivovikDate.getInstanceFromTimeText(startAtText);
        Calendar endAt = BrivovikDate.getInstanceFromTimeText(endAtText);
        // An index outside 0 to 4 throws here, before anything is scheduled.
        int interval = AlarmContext.getIntervalOf(intervalIndex);

        // May move startAt forward a day, so the logged start can show the next date.
        Calendar nextAlarmTime = getNextAlarmTime(startAt, endAt, interval);

        Log.d(TAG, String.format("startAt [%s] endAt [%s] interval [%d] alarmAt [%s]",
                startAt.getTime().toString(),
                endAt.getTime().toString(),
                interval,
                nextAlarmTime.getTime().toString()
        ));
        setExactDrinkWaterNotificationAlarm(context, nextAlarmTime);
        AlarmContext alarmContext = new AlarmContext(context);
        // Stored after scheduling; the receiver stops the chain whenever this flag is false.
        alarmContext.setIsAlarmOn(true);
    }

    private static void setExactDrinkWaterNotificationAlarm(Context context, Calendar nextAlarmTime) {
        PendingIntent broadcastPendingIntent = getDrinkWaterPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at this wall-clock time, and setExact fires once, not
        // repeatedly.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime.getTimeInMillis(), broadcastPendingIntent);
    }

    private static PendingIntent getDrinkWaterPendingIntent(Context context) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction(AlarmBroadcastReceiver.ACTION_DRINK_WATER_NOTIFICATION);

        return PendingIntent.getBroadcast(context, AlarmManagerAdapter.DRINK_WATER_ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancelDrinkWaterNotificationAlarm(Context context) {
        AlarmContext alarmContext = new AlarmContext(context);

        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction(AlarmBroadcastReceiver.ACTION_DRINK_WATER_NOTIFICATION);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                AlarmManagerAdapter.DRINK_WATER_ALARM_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        // Both the PendingIntent and the alarm holding it are cancelled. The flag is then cleared,
        // so a broadcast already under way does not reschedule.
        pendingIntent.cancel();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        alarmContext.setIsAlarmOn(false);
    }

    private static Calendar getNextAlarmTime(Calendar candidateStartAt, Calendar candidateEndAt, int interval) {

        Calendar nextAlarmTime;

        nextAlarmTime = candidateStartAt;
        // A start still ahead of now is used as is. Otherwise the next slot after now is found,
        // and if it falls past the end time, the first alarm is the start time a day later.
        // Example, with both times on today's date: 09:00 to 20:30 every 60 minutes at 20:10 gives
        // a slot of 21:00, which is past 20:30, so the result is 09:00 tomorrow.
        if(nextAlarmTime.after(Calendar.getInstance())) {
            // Do NOT set "nextAlarmTime" for calculation
        }
        else {
            Calendar nextSlot = getNextAlarmTime(nextAlarmTime, interval);
            if(nextSlot.after(candidateEndAt)) {
                // This also changes the caller's startAt object. A day later it lies in the
                // future, so the call below returns it unchanged.
                candidateStartAt.add(Calendar.DATE, 1);
                nextAlarmTime = getNextAlarmTime(candidateStartAt, interval);
            }
            else {
                nextAlarmTime = nextSlot;
            }
        }
        nextAlarmTime.set(Calendar.SECOND, 0);

        return nextAlarmTime;
    }

    private static Calendar getNextAlarmTime(Calendar candidateStartAt, int interval) {
        Calendar currentDate = Calendar.getInstance();
        Calendar nextAlarmTime;
        if(candidateStartAt.after(currentDate)) {
            nextAlarmTime = candidateStartAt;
        }
        else {
            int startAtMinutes = candidateStartAt.get(Calendar.HOUR_OF_DAY) * 60 + candidateStartAt.get(Calendar.MINUTE);
            int currentTimeMinutes = currentDate.get(Calendar.HOUR_OF_DAY) * 60 + currentDate.get(Calendar.MINUTE);
            // Minutes until the next multiple of interval, counted from the start time. Example:
            // start 09:00, now 10:10, interval 30 gives 610 - 540 = 70, 70 % 30 = 10 and 30 - 10 =
            // 20, so 10:30. When now is exactly on a slot the remainder is 0 and a full interval
            // is added, so the next slot is chosen, not the current one.
            int nextAlarmMinutes = interval - (currentTimeMinutes - startAtMinutes) % interval;

            currentDate.add(Calendar.MINUTE, nextAlarmMinutes);
            // The result is now shifted forward, so it can roll past midnight into the next date.
            nextAlarmTime = currentDate;
        }
        // drop seconds so the alarm fires on the minute
        nextAlarmTime.set(Calendar.SECOND, 0);

        return nextAlarmTime;
    }
}
