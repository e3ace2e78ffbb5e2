/*
 * Turns chart axis values, read as seconds, into hour:minute labels: getFormattedValue truncates
 * the float to whole seconds and getString splits them into hours and zero-padded minutes,
 * dropping leftover seconds.
 */
package com.brivovik.brivovik.history;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;
import java.util.Set;

public class DateTimeAxisValueFormatter implements IAxisValueFormatter {

    private List<Float> targetTimeLists;
    private Set<Float> displayTargetTimeList;

    public static final int HOUR_MINUTES = 60;
    public static final int MINUTE_SECONDS = 60;

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int second = (int) value;
        return getString(second);
    }

    private String getString(int second) {
        // For 3725 seconds, 3725/3600 gives 1 hour and (3725%3600)/60 gives 2 minutes, so the
        // label is 1:02.
        int hour = second / (MINUTE_SECONDS * HOUR_MINUTES);
        int minute = (second % (MINUTE_SECONDS * HOUR_MINUTES)) / MINUTE_SECONDS;
        return String.format("%d:%02d", hour, minute);
    }
}
