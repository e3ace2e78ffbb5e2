/*
 * Checks the axis formatter on 3725 seconds: 3600 + 120 + 5 shows as 1:02, the leftover seconds
 * dropped.
 */
package com.brivovik.brivovik.history;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateTimeAxisValueFormatterTest {

    @Test
    public void showsSecondsAsHoursAndMinutes() {
        assertEquals("1:02", new DateTimeAxisValueFormatter().getFormattedValue(3725f, null));
    }
}
