/*
 * Stores readings, drinks and makeup over two days, partly for another user, then opens
 * HistoryTimeTableActivity on today. The tests check the shown day's rows, moving between days
 * with the arrows, and the hand-off of the shown day to the graph tab. rows() flattens the list
 * adapter's rows into one string so a single assertion covers both order and content.
 */
package com.brivovik.brivovik.history;

import static com.brivovik.brivovik.TestRecords.at;
import static com.brivovik.brivovik.TestRecords.drink;
import static com.brivovik.brivovik.TestRecords.makeup;
import static com.brivovik.brivovik.TestRecords.reading;
import static com.brivovik.brivovik.TestRecords.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.TestRecords;
import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.drink.DrinkType;
import com.brivovik.brivovik.domain.makeup.MakeupType;
import com.brivovik.brivovik.domain.moisture.FacialPart;
import com.brivovik.brivovik.history.graph.HistoryGraphActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HistoryTimeTableActivityTest {

    private HistoryTimeTableActivity table;

    @Before
    public void storeTwoDaysAndOpen() {
        TestUsers.enrollCurrent(0, "Kim");
        TestRecords.store(r -> {
            reading(r, 0, FacialPart.FOREHEAD, 42, at(0, 11, 0));
            drink(r, 0, DrinkType.WATER, 250, at(0, 10, 0));
            makeup(r, 0, MakeupType.LOTION, at(0, 9, 0));
            // User 1's tea is on the same day and must not appear in user 0's table.
            drink(r, 1, DrinkType.TEA, 100, at(0, 9, 30));
            // The only record of the day before, so yesterday's list must hold just this row.
            drink(r, 0, DrinkType.JUICE, 300, at(-1, 20, 0));
        });
        table = Robolectric.buildActivity(HistoryTimeTableActivity.class).setup().get();
    }

    @Test
    public void showsTodaysRecordsInTimeOrder() {
        assertEquals(BrivovikDate.getDateText(new Date()), texts(table, R.id.historyDateIndexTextView));
        // Records were stored out of time order, so this also checks the list is sorted by time;
        // drinks show their intake with cc and readings a percent.
        assertEquals("09:00:00 화장 lotion |10:00:00 섭취 water 250cc|11:00:00 측정 이마 42%", rows());
    }

    @Test
    public void arrowsChangeDayButNotPastTodayAndGraphTabKeepsDay() {
        String yesterday = BrivovikDate.getDateText(at(-1, 0, 0));
        // Today is the latest day allowed, so the right arrow must leave the date as it is.
        table.findViewById(R.id.historyRightArrowButton).performClick();
        assertEquals(BrivovikDate.getDateText(new Date()), texts(table, R.id.historyDateIndexTextView));
        table.findViewById(R.id.historyLeftArrowButton).performClick();
        assertEquals(yesterday, texts(table, R.id.historyDateIndexTextView));
        // Yesterday's rows replace today's, so the list follows the shown day.
        assertEquals("20:00:00 섭취 juice 300cc", rows());

        // The left tab opens the graph; its dateIndex extra must carry the day the table shows.
        table.findViewById(R.id.historyTimeTableTabLeft).performClick();
        Intent graph = shadowOf(table).getNextStartedActivity();
        assertEquals(HistoryGraphActivity.class.getName(), graph.getComponent().getClassName());
        // A missing extra would give 0 and so a different day, which this comparison would catch.
        assertEquals(yesterday, BrivovikDate.getDateText(new Date(graph.getLongExtra("dateIndex", 0))));
    }

    /** Each row as "time action type value", rows joined by "|". */
    private String rows() {
        ListView list = table.findViewById(R.id.historyTableListView);
        int[] ids = {R.id.historyDateTextView, R.id.historyActionTextView, R.id.historyActionTypeTextView,
                R.id.historyValueTextView};
        StringBuilder rows = new StringBuilder();
        // getView is given no convertView, so each row is built fresh and read on its own.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int c = 0; c < ids.length; c++) {
                // A space goes between columns and a bar before the first column of every row but
                // the first: row 0 starts with nothing, row 1 with "|".
                rows.append(c > 0 ? " " : i > 0 ? "|" : "").append(((TextView) row.findViewById(ids[c])).getText());
            }
        }
        return rows.toString();
    }
}
