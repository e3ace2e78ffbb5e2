/*
 * Checks the moisture trend screen: one line point per day holding that day's mean of the latest
 * reading per part, oldest first, for at most the last 30 days up to today. Each test stores
 * readings for the user enrolled in @Before, opens the screen and reads its LineChart.
 * assertStoreReleased then checks that the screen let go of its Realm.
 */
package com.brivovik.brivovik.analyze.measure;

import static com.brivovik.brivovik.TestRecords.at;
import static com.brivovik.brivovik.TestRecords.labels;
import static com.brivovik.brivovik.TestRecords.reading;
import static com.brivovik.brivovik.TestRecords.sets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivovik.brivovik.BrivovikApplication;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.TestRecords;
import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.moisture.FacialPart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MeasureGraphActivityTest {

    @Before
    public void enroll() {
        TestUsers.enrollCurrent(0, "Kim");
    }

    @Test
    public void showsEachDaysLatestMeanOldestFirstWithDateLabels() {
        TestRecords.store(r -> {
            reading(r, 0, FacialPart.FOREHEAD, 40, at(0, 8, 0));
            reading(r, 0, FacialPart.LEFT_CHEEK, 60, at(0, 9, 0));
            reading(r, 0, FacialPart.FOREHEAD, 50, at(0, 10, 0));
            reading(r, 0, FacialPart.RIGHT_CHEEK, 70, at(-3, 9, 0));
            reading(r, 1, FacialPart.RIGHT_CHEEK, 90, at(-1, 9, 0));
            reading(r, 0, FacialPart.RIGHT_CHEEK, 90, at(1, 9, 0));
        });

        LineChart chart = open();

        // Day -3 has only right cheek 70. Today the latest forehead is 50 and left cheek 60, a
        // mean of 55. User 1's and tomorrow's readings are left out. x counts plotted days, so the
        // empty days -2 and -1 take no place.
        assertEquals("measure 0:70 1:55", sets(chart.getData().getDataSets()));
        assertEquals("55%", chart.getData().getDataSets().get(0).getValueFormatter().getFormattedValue(55f, null, 0, null));
        assertEquals("|" + BrivovikDate.toDateText(at(-3, 0, 0)) + "|" + BrivovikDate.toDateText(at(0, 0, 0)) + "|",
                labels(chart.getXAxis(), -1, 0, 1, 2));
        assertStoreReleased();
    }

    @Test
    public void showsAtMostThirtyDays() {
        TestRecords.store(r -> {
            // 31 days from today back to day -30, with values from 60 today down to 30 on day -30.
            for (int day = 0; day <= 30; day++) {
                reading(r, 0, FacialPart.FOREHEAD, 60 - day, at(-day, 9, 0));
            }
        });

        LineDataSet set = open().getData().getDataSets().get(0);

        assertEquals(30, set.getValues().size());
        // The oldest point is 31, from day -29, so day -30 is dropped: the window is today and the
        // 29 days before.
        assertEquals(31f, set.getValues().get(0).getY(), 0f);
    }

    @Test
    public void noReadingsLeaveChartEmpty() {
        // With no readings the screen never sets chart data, so getData is null.
        assertNull(open().getData());
        assertStoreReleased();
    }

    private static LineChart open() {
        return Robolectric.buildActivity(MeasureGraphActivity.class).setup().get().findViewById(R.id.measureResultGraph);
    }

    /** A store the screen still holds can't be deleted, nor restored from a backup. */
    private static void assertStoreReleased() {
        // deleteRealm refuses while any instance on this configuration is open, so this passes
        // only after the activity has closed its Realm.
        assertTrue(Realm.deleteRealm(BrivovikApplication.getBrivovikRealmConfig()));
    }
}
