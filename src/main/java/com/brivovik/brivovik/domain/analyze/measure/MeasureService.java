/*
 * Builds one user's skin moisture statistics for a day from Realm and averages the latest reading
 * of each facial part. The day query returns readings newest first and splits them into left
 * cheek, forehead and right cheek lists. MeasureStaticInfoGroup then computes per-part means and
 * the overall mean from those lists. calculateMoistureMean relies on the newest-first order,
 * because aggregateIfExists takes only the first entry of each list.
 */
package com.brivovik.brivovik.domain.analyze.measure;

import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.moisture.SkinMoisture;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeasureService {
    public static MeasureStaticInfoGroup getMeasureStaticInfoOfDay(Date date, Realm realm, Long userId) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar startCal = BrivovikDate.getStartOfDay(calendar);
        Calendar endCal = BrivovikDate.getEndOfDay(calendar);

        RealmQuery<SkinMoisture> realmQuery = realm.where(SkinMoisture.class);
        realmQuery.equalTo("userId", userId);
        realmQuery.between("createdAt", startCal.getTime(), endCal.getTime());
        // Sorting descending puts the most recent reading first in each part list, and
        // getLatestMean and calculateMoistureMean read that reading as index 0.
        RealmResults<SkinMoisture> results = realmQuery.findAllSorted("createdAt", Sort.DESCENDING);

        List<SkinMoisture> leftCheekList = new ArrayList<>();
        List<SkinMoisture> foreheadList = new ArrayList<>();
        List<SkinMoisture> rightCheekList = new ArrayList<>();

        for (SkinMoisture data: results) {
            // 부위별로 나누기
            switch (data.getFacialPart()) {
                case LEFT_CHEEK:
                    leftCheekList.add(data);
                    break;
                case FOREHEAD:
                    foreheadList.add(data);
                    break;
                case RIGHT_CHEEK:
                    rightCheekList.add(data);
                    break;
            }
        }
        MeasureStaticInfoGroup staticInfoGroup = new MeasureStaticInfoGroup(leftCheekList, foreheadList, rightCheekList);
        staticInfoGroup.calculateOverallMean();

        return staticInfoGroup;
    }

    public static float calculateMoistureMean(List<SkinMoisture> left, List<SkinMoisture> forehead, List<SkinMoisture> right) {
        float mean = 0;
        List<Integer> aggregated = new ArrayList<>();

        aggregated = aggregateIfExists(left, aggregated);
        aggregated = aggregateIfExists(forehead, aggregated);
        aggregated = aggregateIfExists(right, aggregated);

        // An empty aggregate returns 0. For example, left 40, an empty forehead and right 50 give
        // (40 + 50) / 2 = 45.0 as a float.
        if (aggregated.size() > 0) {
            for (Integer point: aggregated) {
                mean = mean + point;
            }
            mean = mean / aggregated.size();
        }
        return mean;
    }

    public static List<Integer> aggregateIfExists(List<SkinMoisture> part, List<Integer> aggregation) {
        // The method appends to the same list it returns, so callers may ignore the return value.
        if (part.size() > 0) {
            aggregation.add(part.get(0).getMoisturePoint());
        }
        return aggregation;
    }
}
