/*
 * Reads and writes the alarm settings in one private preferences file: the on flag, the sound
 * flag, the interval index, and the start and end times as text. Objects created in the activity,
 * receiver and adapter all open the same file, so they all see the same values.
 */
package com.brivovik.brivovik.alarm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "com.brivovik" preferences file, which every instance shares. apply makes a write
 * visible to later reads at once and saves it to disk in the background.
 */
public class AlarmContext {

    /**
     * Minutes for each interval index; the activity's labels use the same order.
     */
    private static final int[] intervalMinutesValues = new int[]{ 30, 60, 120, 180, 240 };

    private SharedPreferences sharedPreferences;

    public AlarmContext(Context context) {
        sharedPreferences = context.getSharedPreferences("com.brivovik", Context.MODE_PRIVATE);
    }

    public void setIsAlarmOn(boolean isAlarmOn) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAlarmOn", isAlarmOn);
        editor.apply();
    }

    public boolean isAlarmOn() {
        // Defaults to off, so until something is stored the receiver does nothing.
        return sharedPreferences.getBoolean("isAlarmOn", false);
    }

    public void setIsAlarmSoundOn(boolean isAlarmSoundOn) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAlarmSoundOn", isAlarmSoundOn);
        editor.apply();
    }

    public boolean isAlarmSoundOn() {
        return sharedPreferences.getBoolean("isAlarmSoundOn", false);
    }

    public int getIntervalIndex() {
        // The default 0 selects 30 minutes.
        return sharedPreferences.getInt("intervalIndex", 0);
    }

    public void setIntervalIndex(int interval) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("intervalIndex", interval);
        editor.apply();
    }

    public static int getIntervalOf(int intervalIndex) {
        // intervalIndex must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
        return intervalMinutesValues[intervalIndex];
    }

    public void setStartAtText(String startAt) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("startAtText", startAt);
        editor.apply();
    }

    public String getStartAtText() {
        // Times are kept as the text shown on the buttons and are parsed by BrivovikDate when
        // scheduling. These defaults apply until a time is picked.
        return sharedPreferences.getString("startAtText", "09:00");
    }

    public void setEndAtText(String endAt) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("endAtText", endAt);
        editor.apply();
    }

    public String getEndAtText() {
        return sharedPreferences.getString("endAtText", "20:30");
    }
}
