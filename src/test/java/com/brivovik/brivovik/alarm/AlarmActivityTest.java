/*
 * Exercises the alarm settings screen and AlarmManagerAdapter against Robolectric's shadow
 * AlarmManager. The fields share one AlarmContext, the stored settings the screen reads on setup
 * and writes on every change. A test can therefore preset values before building the activity and
 * check them after clicks. Scheduled alarms are compared in whole minutes against nextSlotMinute,
 * which recomputes the expected slot from the current clock. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each click that opens one has to come right before the dialog
 * is read.
 */
package com.brivovik.brivovik.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.components.BrivovikDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final AlarmContext stored = new AlarmContext(app);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void settingsAreStoredAndTheSwitchSchedulesAndCancels() {
        // These are preset before the activity is built, so the checked sound switch and the "1"
        // hour label come from the stored settings. The from and to times are not preset, so 09:00
        // and 20:30 are the screen's defaults.
        stored.setIsAlarmSoundOn(true);
        stored.setIntervalIndex(1);
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        CompoundButton alarmSwitch = activity.findViewById(R.id.alarmSwitch);
        CompoundButton soundSwitch = activity.findViewById(R.id.alarrmSoundSwitch);
        assertFalse(alarmSwitch.isChecked());
        assertTrue(soundSwitch.isChecked());
        assertEquals("09:00", text(activity, R.id.fromButton));
        assertEquals("20:30", text(activity, R.id.toButton));
        assertEquals("1" + activity.getString(R.string.alarm_label_interval_unit_hour), text(activity, R.id.intervalButton));

        // while off a picked time is stored and shown, nothing is scheduled
        pickTime(activity, R.id.fromButton, 0, 0);
        pickTime(activity, R.id.toButton, 23, 59);
        assertEquals("00:00", stored.getStartAtText());
        assertEquals("23:59", text(activity, R.id.toButton));
        assertEquals("23:59", stored.getEndAtText());
        assertNull(alarms.peekNextScheduledAlarm());

        // Switching on stores the flag and schedules one RTC_WAKEUP alarm; interval index 1 gives
        // a 60-minute grid.
        alarmSwitch.performClick();
        assertTrue(stored.isAlarmOn());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // For example, at 14:20 the expected trigger is 15:00.
        assertEquals(nextSlotMinute(60), alarm.triggerAtTime / 60000);

        // while on, the interval picker (30 min .. 4 h) stores and reschedules
        activity.findViewById(R.id.intervalButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.numberPicker1);
        // Five choices, indexes 0 to 4. Index 1 gave 60 minutes above and index 4 gives 240 below.
        assertEquals(4, picker.getMaxValue());
        picker.setValue(4);
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(4, stored.getIntervalIndex());
        assertEquals("4" + activity.getString(R.string.alarm_label_interval_unit_hour), text(activity, R.id.intervalButton));
        // Still one alarm after the change, so rescheduling replaces the earlier one rather than
        // adding a second.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(nextSlotMinute(240), alarms.peekNextScheduledAlarm().triggerAtTime / 60000);

        soundSwitch.performClick();
        assertFalse(stored.isAlarmSoundOn());

        // Switching off both stores the flag and cancels the pending alarm.
        alarmSwitch.performClick();
        assertFalse(stored.isAlarmOn());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void windowOverForTodayGivesTomorrowsStart() {
        // The window 00:00–00:01 is already over today at almost any run time, so the next alarm
        // falls at tomorrow's start of day.
        AlarmManagerAdapter.setNextAlarm(app, "00:00", "00:01", 0);
        Calendar tomorrow = BrivovikDate.getStartOfDay(Calendar.getInstance());
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.getTimeInMillis() / 60000, alarms.peekNextScheduledAlarm().triggerAtTime / 60000);
    }

    /** The first minute after now that lies on the interval grid counted from 00:00. */
    private static long nextSlotMinute(int interval) {
        Calendar now = Calendar.getInstance();
        // Minutes since midnight; for example, 14:20 gives 860.
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        Calendar slot = BrivovikDate.getStartOfDay(now);
        // The integer division drops to the last slot at or before now, and +1 moves to the next
        // one. With interval 60 at 14:20, 860 / 60 = 14 and (14 + 1) * 60 = 900, which is 15:00.
        // Exactly 14:00 also gives 15:00. With 240 at 14:20 the result is 4 * 240 = 960, which is
        // 16:00, and after 20:00 it rolls to next midnight.
        slot.add(Calendar.MINUTE, (minutes / interval + 1) * interval);
        return slot.getTimeInMillis() / 60000;
    }

    private static void pickTime(AlarmActivity activity, int buttonId, int hour, int minute) {
        activity.findViewById(buttonId).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The positive button fires the OnTimeSetListener the screen registered, which is what
        // stores and shows the picked time.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(AlarmActivity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }
}
