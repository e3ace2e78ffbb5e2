/*
 * Test helpers that write records into the default Realm and read screens back for comparison.
 * store opens the default Realm, runs the given lambda as one transaction and closes it. drink,
 * makeup and reading each create one managed record, so they must be called inside that lambda
 * with the realm it passes. at builds times relative to today's start of day, so stored records
 * land on a known day at any clock time. texts, sets and labels flatten views, chart data sets and
 * axis labels into "|"-joined strings that a test checks with one assertEquals.
 */
package com.brivovik.brivovik;

import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.drink.Drink;
import com.brivovik.brivovik.domain.drink.DrinkType;
import com.brivovik.brivovik.domain.makeup.Makeup;
import com.brivovik.brivovik.domain.makeup.MakeupType;
import com.brivovik.brivovik.domain.moisture.FacialPart;
import com.brivovik.brivovik.domain.moisture.SkinMoisture;

import android.app.Activity;
import android.widget.TextView;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

/**
 * Stores drinks, makeups and readings in one Realm transaction, as the app's screens do, and reads
 * screens back as text.
 */
public final class TestRecords {

    private TestRecords() {
    }

    public static void store(Realm.Transaction transaction) {
        // Each call opens and closes its own default instance, so the records are committed before
        // this returns and a screen built afterwards sees them.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(transaction);
        realm.close();
    }

    /** The given day (0 today, -1 yesterday) at hour:minute. */
    public static Date at(int day, int hour, int minute) {
        // Counting from start of day makes the hour and minute set below absolute. add(DATE) rolls
        // across month ends, so at(-1, 11, 0) on the 1st is 11:00 on the last day of the previous
        // month.
        Calendar time = BrivovikDate.getStartOfDay(Calendar.getInstance());
        time.add(Calendar.DATE, day);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time.getTime();
    }

    public static void drink(Realm realm, long userId, DrinkType type, int intake, Date at) {
        // createObject needs a transaction open on this realm, so these helpers only work inside a
        // store lambda.
        Drink drink = realm.createObject(Drink.class);
        drink.setUserId(userId);
        drink.setType(type);
        // The name is the enum constant lowercased, e.g. ION_DRINK gives "ion_drink".
        drink.setName(type.name().toLowerCase());
        drink.setIntake(intake);
        drink.setEatDateTime(at);
    }

    public static void makeup(Realm realm, long userId, MakeupType type, Date at) {
        Makeup makeup = realm.createObject(Makeup.class);
        makeup.setUserId(userId);
        makeup.setType(type);
        makeup.setName(type.name().toLowerCase());
        makeup.setUseDateTime(at);
    }

    public static void reading(Realm realm, long userId, FacialPart part, int point, Date at) {
        SkinMoisture reading = realm.createObject(SkinMoisture.class);
        reading.setUserId(userId);
        reading.setFacialPart(part);
        reading.setMoisturePoint(point);
        reading.setCreatedAt(at);
    }

    /** The views' texts joined by "|". */
    public static String texts(Activity screen, int... ids) {
        // Each id must name a TextView on the screen. For example, two views showing "60%" and
        // "50%" give "60%|50%".
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = ((TextView) screen.findViewById(ids[i])).getText().toString();
        }
        return String.join("|", texts);
    }

    /** Each set as "label x:y ...", sets joined by "|". */
    public static String sets(List<? extends DataSet<?>> sets) {
        StringBuilder text = new StringBuilder();
        for (DataSet<?> set : sets) {
            // The "|" goes before every set but the first.
            text.append(text.length() == 0 ? "" : "|").append(set.getLabel());
            for (Entry e : set.getValues()) {
                // x and y are cast to int, which truncates, so a point at (1, 55.9) prints as
                // "1:55".
                text.append(' ').append((int) e.getX()).append(':').append((int) e.getY());
            }
        }
        return text.toString();
    }

    /** The axis labels at the given values, joined by "|". */
    public static String labels(AxisBase axis, float... values) {
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // The axis's own formatter is used, so each entry is what the chart would draw at that
            // x, an empty string where there is no label.
            labels[i] = axis.getValueFormatter().getFormattedValue(values[i], axis);
        }
        return String.join("|", labels);
    }
}
