/*
 * Checks the daily skin moisture summary: the latest reading per face part, the mean over measured
 * parts, each part's deviation from that mean, and per makeup type a use count and the change in
 * mean moisture from before to after use. @Before stores readings and makeups for today and
 * yesterday, plus a reading by user 1 that must be ignored, then opens on today. points and
 * makeups read the checked views in a fixed order.
 */
package com.brivovik.brivovik.analyze.measure;

import static com.brivovik.brivovik.TestRecords.at;
import static com.brivovik.brivovik.TestRecords.makeup;
import static com.brivovik.brivovik.TestRecords.reading;
import static com.brivovik.brivovik.TestRecords.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.TestRecords;
import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.makeup.MakeupType;
import com.brivovik.brivovik.domain.moisture.FacialPart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasureAnalyzeActivityTest {

    private MeasureAnalyzeActivity screen;

    @Before
    public void storeTwoDaysAndOpen() {
        TestUsers.enrollCurrent(0, "Kim");
        TestRecords.store(r -> {
            reading(r, 0, FacialPart.FOREHEAD, 40, at(0, 8, 0));
            makeup(r, 0, MakeupType.LOTION, at(0, 9, 0));
            reading(r, 0, FacialPart.FOREHEAD, 60, at(0, 10, 0));
            reading(r, 0, FacialPart.LEFT_CHEEK, 50, at(0, 10, 30));
            reading(r, 1, FacialPart.RIGHT_CHEEK, 90, at(0, 10, 30));
            // no reading after it: no change counted
            makeup(r, 0, MakeupType.SKIN, at(0, 12, 0));
            reading(r, 0, FacialPart.RIGHT_CHEEK, 30, at(-1, 9, 0));
        });
        screen = Robolectric.buildActivity(MeasureAnalyzeActivity.class).setup().get();
    }

    @Test
    public void showsLatestPerPartDeviationMeanAndMakeupChange() {
        // Forehead's latest is 60, from 10:00 not 8:00; left cheek is 50, and right cheek has no
        // reading today, so it shows 0%. The mean 55 is (60 + 50) / 2, so an unmeasured part is
        // left out of the mean rather than counted as 0.
        assertEquals("60%|50%|0%|55%", points());
        // 60 - 55 = +5 and 50 - 55 = -5; the unmeasured right cheek shows 0%.
        assertEquals("+5%|-5%|0%", texts(screen, R.id.foreheadDevTextView, R.id.cheekLeftDevTextView, R.id.cheekRightDevTextView));
        // lotion: mean 40 before, 55 after
        assertEquals("1|1|0|0|+15%|-|-|-", makeups());
    }

    @Test
    public void arrowsChangeDayAndButtonOpensMeasureGraph() {
        screen.findViewById(R.id.rightArrowButton).performClick();
        // The right arrow on today stays on today.
        assertEquals("60%|50%|0%|55%", points());

        screen.findViewById(R.id.leftArrowButton).performClick();
        assertEquals(BrivovikDate.getDateText(at(-1, 0, 0)), texts(screen, R.id.dateIndexTextView));
        // Yesterday has only the right cheek at 30, so the mean is 30, and with no makeups every
        // count is 0 and every change "-".
        assertEquals("0%|0%|30%|30%", points());
        assertEquals("0|0|0|0|-|-|-|-", makeups());

        screen.findViewById(R.id.measureGraphButton).performClick();
        assertEquals(MeasureGraphActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Forehead, left cheek, right cheek and the overall mean. */
    private String points() {
        return texts(screen, R.id.foreheadPointTextView, R.id.cheekLeftPointTextView,
                R.id.cheekRightPointTextView, R.id.overallMeanPointTextView);
    }

    /** Counts then changes, for lotion, skin, mask and others. */
    private String makeups() {
        return texts(screen, R.id.lotionCountView, R.id.skinCountView, R.id.maskCountView, R.id.othersCountView,
                R.id.lotionDevView, R.id.skinDevView, R.id.maskDevView, R.id.othersDevView);
    }
}
