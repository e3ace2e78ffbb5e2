/*
 * Opens HistoryGraphActivity on today with two days of records and checks its CombinedChart:
 * readings form one line set per facial part, drinks and makeup one scatter set per type drawn
 * with a type icon. The second test moves between days with the arrows and checks that the back
 * key and the table tab both open HistoryTimeTableActivity on the shown day. TestRecords.sets and
 * labels turn chart data and axis labels into strings so one assertion covers a whole chart part.
 */
package com.brivovik.brivovik.history.graph;

import static com.brivovik.brivovik.TestRecords.at;
import static com.brivovik.brivovik.TestRecords.drink;
import static com.brivovik.brivovik.TestRecords.labels;
import static com.brivovik.brivovik.TestRecords.makeup;
import static com.brivovik.brivovik.TestRecords.reading;
import static com.brivovik.brivovik.TestRecords.sets;
import static com.brivovik.brivovik.TestRecords.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.TestRecords;
import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.drink.DrinkType;
import com.brivovik.brivovik.domain.makeup.MakeupType;
import com.brivovik.brivovik.domain.moisture.FacialPart;
import com.brivovik.brivovik.history.HistoryTimeTableActivity;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.ScatterDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HistoryGraphActivityTest {

    private HistoryGraphActivity graph;

    @Before
    public void storeTwoDaysAndOpenToday() {
        TestUsers.enrollCurrent(0, "Kim");
        TestRecords.store(r -> {
            reading(r, 0, FacialPart.LEFT_CHEEK, 40, at(0, 8, 0));
            reading(r, 0, FacialPart.FOREHEAD, 60, at(0, 9, 0));
            drink(r, 0, DrinkType.WATER, 250, at(0, 10, 0));
            makeup(r, 0, MakeupType.LOTION, at(0, 11, 0));
            reading(r, 0, FacialPart.LEFT_CHEEK, 50, at(0, 12, 0));
            // User 1's reading must produce no rightCheek line.
            reading(r, 1, FacialPart.RIGHT_CHEEK, 70, at(0, 12, 0));
            // The only record of the day before, shown once the left arrow is pressed.
            drink(r, 0, DrinkType.TEA, 100, at(-1, 7, 30));
        });
        // as the time table opens it
        Intent intent = new Intent().putExtra("dateIndex", BrivovikDate.getEndOfDay(Calendar.getInstance()).getTimeInMillis());
        graph = Robolectric.buildActivity(HistoryGraphActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheDayAsLinesPerPartAndIconsPerType() {
        CombinedChart chart = graph.findViewById(R.id.historyChart);
        CombinedData data = chart.getData();

        // x is the record's place in the day's time order: the 08:00 to 12:00 records get 0 to 4,
        // so the left cheek sits at 0 and 4 and the forehead at 1, y being the moisture value.
        assertEquals("leftCheek 0:40 4:50|forehead 1:60", sets(data.getLineData().getDataSets()));
        // Line values are labelled with a percent sign.
        assertEquals("40%", data.getLineData().getDataSets().get(0).getValueFormatter()
                .getFormattedValue(40f, null, 0, null));
        // Water at 10:00 is x 2 and lotion at 11:00 is x 3, both drawn at y 10; get(1) below
        // relies on water being the second set.
        assertEquals("lotion 3:10|water 2:10", sets(data.getScatterData().getDataSets()));
        // Labels at x -1, 0, 4 and 5: only x with a record give a time, so -1 and 5 come out
        // empty.
        assertEquals("|08:00|12:00|", labels(chart.getXAxis(), -1, 0, 4, 5));

        ScatterDataSet water = data.getScatterData().getDataSets().get(1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // The shadow canvas records what is drawn, so its description names the drawable used as
        // the water icon.
        water.getShapeRenderer().renderShape(canvas, water, null, 50, 50, null);
        assertTrue(shadowOf(canvas).getDescription().endsWith("drawable/ic_action_drink_water"));
    }

    @Test
    public void arrowsChangeDayAndTabAndBackReturnToTableOnThatDay() {
        String yesterday = BrivovikDate.getDateText(at(-1, 0, 0));
        // Today is the latest day, so the right arrow must leave the date unchanged.
        graph.findViewById(R.id.historyGraphRightArrowButton).performClick();
        assertEquals(BrivovikDate.getDateText(new Date()), texts(graph, R.id.historyGraphDateIndexTextView));
        graph.findViewById(R.id.historyGraphLeftArrowButton).performClick();
        assertEquals(yesterday, texts(graph, R.id.historyGraphDateIndexTextView));
        CombinedData data = ((CombinedChart) graph.findViewById(R.id.historyChart)).getData();
        // Yesterday has no readings, so the line part is empty and the string begins with the bar;
        // the tea is x 0 as the day's only record.
        assertEquals("|tea 0:10", sets(data.getLineData().getDataSets()) + "|" + sets(data.getScatterData().getDataSets()));

        // A null event is passed; the back key must still lead to the table.
        graph.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTableOn(yesterday);
        // The right tab must open the table on the same day as back did.
        graph.findViewById(R.id.historyGraphTabRight).performClick();
        assertTableOn(yesterday);
    }

    private void assertTableOn(String day) {
        // getNextStartedActivity takes the intent off the queue, so back and the tab each check
        // their own start.
        Intent table = shadowOf(graph).getNextStartedActivity();
        assertEquals(HistoryTimeTableActivity.class.getName(), table.getComponent().getClassName());
        assertEquals(day, BrivovikDate.getDateText(new Date(table.getLongExtra("dateIndex", 0))));
    }
}
