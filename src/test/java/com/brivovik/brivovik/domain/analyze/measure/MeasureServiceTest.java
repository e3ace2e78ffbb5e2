/*
 * Checks that MeasureService.getMeasureStaticInfoOfDay sums up one user's readings for one day,
 * with readings from another user and another day mixed into the store. The overall mean is
 * expected to average each facial part's own mean, and the latest mean to average each part's
 * newest reading.
 */
package com.brivovik.brivovik.domain.analyze.measure;

import static com.brivovik.brivovik.TestRecords.at;
import static com.brivovik.brivovik.TestRecords.reading;
import static org.junit.Assert.assertEquals;

import com.brivovik.brivovik.TestRecords;
import com.brivovik.brivovik.domain.moisture.FacialPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MeasureServiceTest {

    @Test
    public void groupsOneUsersDayByPartWithOverallAndLatestMeans() {
        TestRecords.store(r -> {
            reading(r, 0, FacialPart.LEFT_CHEEK, 41, at(0, 8, 0));
            reading(r, 0, FacialPart.LEFT_CHEEK, 42, at(0, 9, 0));
            reading(r, 0, FacialPart.RIGHT_CHEEK, 52, at(0, 8, 0));
            // Falls on the day before and so must not count for the forehead today.
            reading(r, 0, FacialPart.FOREHEAD, 90, at(-1, 8, 0));
            // Same day and part, but user 1; the 0L passed below keeps it out, or the forehead
            // would count as recorded.
            reading(r, 1, FacialPart.FOREHEAD, 90, at(0, 8, 0));
        });
        Realm realm = Realm.getDefaultInstance();

        // Noon picks today as the day; the last argument matches the user id given to reading().
        MeasureStaticInfoGroup group = MeasureService.getMeasureStaticInfoOfDay(at(0, 12, 0), realm, 0L);

        // part means 41 (83 / 2) and 52, forehead unrecorded: (41 + 52) / 2
        assertEquals(46.0, group.getOverallMean(), 0);
        // newest of each part: (42 + 52) / 2
        assertEquals(47.0, group.getLatestMean(), 0);
        realm.close();
    }
}
