/*
 * Checks the daily drink screen: a pie chart of today's drinks by type and the needed, taken,
 * lacking and rate texts, with arrows to move between days. @Before stores drinks for user 0 today
 * and yesterday, plus one for user 1 that must never show, then opens the screen on today. slices
 * reads each pie entry as its label and formatted value, so a whole chart is compared in one
 * string.
 */
package com.brivovik.brivovik.analyze.drink;

import static com.brivovik.brivovik.TestRecords.at;
import static com.brivovik.brivovik.TestRecords.drink;
import static com.brivovik.brivovik.TestRecords.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.TestRecords;
import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.drink.DrinkType;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrinkGraphActivityTest {

    /**
     * Needed, taken, lacking and achieved rate, in the order the expected strings list them.
     */
    private static final int[] TEXTS = {R.id.needWaterTextVIew, R.id.intakeWaterTextView,
            R.id.lackWaterTextView, R.id.achiveRateTextView};
    private DrinkGraphActivity screen;

    @Before
    public void storeTwoDaysAndOpen() {
        // 60 kg and 3 meals: 1,980 ml recommended, 900 ml from meals
        TestUsers.enrollCurrent(0, "Kim");
        TestRecords.store(r -> {
            drink(r, 0, DrinkType.WATER, 300, at(0, 8, 0));
            drink(r, 0, DrinkType.TEA, 500, at(0, 9, 0));
            drink(r, 0, DrinkType.WATER, 100, at(0, 10, 0));
            drink(r, 0, DrinkType.JUICE, 200, at(0, 11, 0));
            drink(r, 1, DrinkType.ION_DRINK, 900, at(0, 11, 0));
            drink(r, 0, DrinkType.WATER, 1500, at(-1, 11, 0));
        });
        screen = Robolectric.buildActivity(DrinkGraphActivity.class).setup().get();
    }

    @Test
    public void showsTodaysSlicesLargestFirstAndIntakeTexts() {
        // Today's two water drinks, 300 + 100, merge into one 400 slice. Tea at 500 comes first,
        // and user 1's ion drink is left out.
        assertEquals("차 500|물 400|쥬스 200", slices());
        assertEquals(Arrays.asList(Color.parseColor("#0fff69"), Color.WHITE, Color.parseColor("#ffa800")),
                ((PieChart) screen.findViewById(R.id.drinkPieChart)).getData().getDataSets().get(0).getColors());
        // water and juice 600 + meals 900 (tea not counted)
        assertEquals("1,980 ml|1,500 ml|480 ml|76%", texts(screen, TEXTS));
    }

    @Test
    public void arrowsChangeDayAndButtonOpensIntakeAnalysis() {
        // The right arrow on today stays on today, as the unchanged slices show.
        screen.findViewById(R.id.drinkGraphrightArrowButton).performClick();
        assertEquals("차 500|물 400|쥬스 200", slices());
        screen.findViewById(R.id.drinkGraphleftArrowButton).performClick();
        assertEquals(BrivovikDate.getDateText(at(-1, 0, 0)), texts(screen, R.id.drinkGraphdateIndexTextView));
        assertEquals("물 1500", slices());
        // Yesterday's 1,500 + 900 from meals = 2,400, more than needed, so lacking shows "없음".
        // 2,400 / 1,980 = 121.2%, shown as 121%.
        assertEquals("1,980 ml|2,400 ml|없음|121%", texts(screen, TEXTS));

        screen.findViewById(R.id.analyzeDrinkButton).performClick();
        assertEquals(IntakeAnalyzeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private String slices() {
        StringBuilder text = new StringBuilder();
        // Only the first data set is read; the chart's slices are all in it.
        PieDataSet set = ((PieChart) screen.findViewById(R.id.drinkPieChart)).getData().getDataSets().get(0);
        for (PieEntry e : set.getValues()) {
            text.append(text.length() == 0 ? "" : "|").append(e.getLabel()).append(' ')
                    .append(set.getValueFormatter().getFormattedValue(e.getValue(), e, 0, null));
        }
        return text.toString();
    }
}
