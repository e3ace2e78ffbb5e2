/*
 * Checks the cumulative intake screen: the start date, today and elapsed day count, a five-row
 * ranking of drink types by amount, and totals over every day since the user registered. Records
 * are stored before the screen opens, with the registration moved back two days so the totals span
 * three days.
 */
package com.brivovik.brivovik.analyze.drink;

import static com.brivovik.brivovik.TestRecords.at;
import static com.brivovik.brivovik.TestRecords.drink;
import static com.brivovik.brivovik.TestRecords.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.TestRecords;
import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.drink.DrinkType;
import com.brivovik.brivovik.domain.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class IntakeAnalyzeActivityTest {

    @Test
    public void ranksDrinkTypesAndTotalsOverDaysSinceRegistration() {
        // 60 kg and 3 meals: 1,980 ml recommended and 900 ml from meals a day
        TestUsers.enrollCurrent(0, "Kim");
        TestRecords.store(r -> {
            // The managed user's createAt is changed inside the same transaction, so the span runs
            // from two days ago and today counts as day 3.
            r.where(User.class).equalTo("userId", 0L).findFirst().setCreateAt(at(-2, 20, 0));
            drink(r, 0, DrinkType.TEA, 500, at(-2, 21, 0));
            drink(r, 0, DrinkType.WATER, 1000, at(-1, 8, 0));
            drink(r, 0, DrinkType.JUICE, 500, at(-1, 9, 0));
            // The drink dated tomorrow and user 1's ion drink are left out: water totals 1,000,
            // not 1,700, and ion drink shows 0.
            drink(r, 0, DrinkType.WATER, 700, at(1, 8, 0));
            drink(r, 1, DrinkType.ION_DRINK, 700, at(-1, 8, 0));
        });

        IntakeAnalyzeActivity screen = Robolectric.buildActivity(IntakeAnalyzeActivity.class).setup().get();

        assertEquals(BrivovikDate.getDateText(at(-2, 0, 0)) + "|" + BrivovikDate.getDateText(Calendar.getInstance())
                + "|3일째", texts(screen, R.id.startDateTextView, R.id.todayTextView, R.id.elapsedDateTextView));
        // Five rows of four cells: name, amount, share and rank.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            // Ids are looked up by name at run time as intakeRow + row + column. For example, i =
            // 6 gives intakeRow12, row 1 column 2.
            int id = screen.getResources().getIdentifier("intakeRow" + i / 4 + i % 4, "id", screen.getPackageName());
            rows.append(i % 4 == 0 ? "\n" : "|").append(((TextView) screen.findViewById(id)).getText());
        }
        // Shares are of the 2,000 ml of drinks: 1,000 is 50%, and 500 is 25%. For the totals that
        // follow, 5,940 - 4,200 = 1,740 short, and 4,200 / 5,940 = 70.7%, shown as 71%.
        assertEquals("\n물|1,000 ml|50%|1\n차|500 ml|25%|2\n주스|500 ml|25%|3\n이온음료|0 ml|0%|4\n카페인 음료|0 ml|0%|5",
                rows.toString());
        // 3 days: 5,940 recommended; water and juice 1,500 + meals 2,700 (tea not counted)
        assertEquals("5,940 ml|4,200 ml|1,740 ml|71%", texts(screen, R.id.recommendIntakeTextView,
                R.id.cumulativeIntakeTextView, R.id.shortageTextView, R.id.achiveTextView));

        // The back key with a null event sends the user to DrinkGraphActivity.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(DrinkGraphActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
