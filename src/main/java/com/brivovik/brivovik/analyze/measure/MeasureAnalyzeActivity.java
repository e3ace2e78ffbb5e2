/*
 * Shows one day's skin moisture analysis for the current user and lets the user step between days.
 * onCreate binds the views and renders the end of today; each arrow press shifts the shared
 * dateIndex calendar by a day and calls displayAnalyzeResult again, which re-queries Realm and
 * rewrites every result view. That method groups the day's measurements by facial part to show
 * each part's latest point and its deviation from the overall mean. It then splits the
 * measurements at each makeup use to count makeup types and sum the change in mean moisture around
 * each use. Back and home lead to the home screen, and the graph button to the graph screen, each
 * finishing this activity.
 */
package com.brivovik.brivovik.analyze.measure;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.analyze.measure.MakeupStaticInfo;
import com.brivovik.brivovik.domain.analyze.measure.MeasureService;
import com.brivovik.brivovik.domain.makeup.Makeup;
import com.brivovik.brivovik.domain.moisture.SkinMoisture;
import com.brivovik.brivovik.domain.user.UserContext;
import com.google.common.collect.ImmutableList;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeasureAnalyzeActivity extends AppCompatActivity {

    // elements
    private ImageButton backButton;
    private ImageButton homeButton;
    private TextView dateIndexTextView;
    private ImageButton leftArrowButton;
    private ImageButton rightArrowButton;
    private TextView foreheadPointTextView;
    private TextView cheekLeftPointTextView;
    private TextView cheekRightPointTextView;
    private TextView foreheadDevTextView;
    private TextView cheekLeftDevTextView;
    private TextView cheekRightDevTextView;
    private TextView overallMeanPointTextView;

    private TextView lotionDevView;
    private TextView skinDevView;
    private TextView maskDevView;
    private TextView othersDevView;

    private TextView lotionCountView;
    private TextView skinCountView;
    private TextView maskCountView;
    private TextView othersCountView;

    private Button measureGraphButton;

    // Custom Variables
    private UserContext userContext;
    /**
     * Day being shown, held at its end of day; the arrow listener mutates this same instance in
     * place and passes it back to displayAnalyzeResult.
     */
    private Calendar dateIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_analyze_activity);

        userContext = new UserContext(this);

        // set listeners
        backButton = findViewById(R.id.measureAnalyzeBackButton);
        homeButton = findViewById(R.id.measureAnalyzeHomeButton);
        backButton.setOnClickListener(headerButtonListener);
        homeButton.setOnClickListener(headerButtonListener);

        // init results
        dateIndexTextView = findViewById(R.id.dateIndexTextView);
        leftArrowButton = findViewById(R.id.leftArrowButton);
        rightArrowButton = findViewById(R.id.rightArrowButton);
        foreheadPointTextView = findViewById(R.id.foreheadPointTextView);
        cheekLeftPointTextView = findViewById(R.id.cheekLeftPointTextView);
        cheekRightPointTextView = findViewById(R.id.cheekRightPointTextView);
        foreheadDevTextView = findViewById(R.id.foreheadDevTextView);
        cheekLeftDevTextView = findViewById(R.id.cheekLeftDevTextView);
        cheekRightDevTextView = findViewById(R.id.cheekRightDevTextView);
        overallMeanPointTextView = findViewById(R.id.overallMeanPointTextView);
        lotionCountView = findViewById(R.id.lotionCountView);
        skinCountView = findViewById(R.id.skinCountView);
        maskCountView = findViewById(R.id.maskCountView);
        othersCountView = findViewById(R.id.othersCountView);
        lotionDevView = findViewById(R.id.lotionDevView);
        skinDevView = findViewById(R.id.skinDevView);
        maskDevView = findViewById(R.id.maskDevView);
        othersDevView = findViewById(R.id.othersDevView);

        // display today's result
        dateIndex = BrivovikDate.getEndOfDay(Calendar.getInstance());
        // Because this is the end of today, it is not before the current time, so the right arrow
        // does nothing until the user has first moved back a day.
        displayAnalyzeResult(dateIndex);

        leftArrowButton.setOnClickListener(dateNavigationButtonListener);
        rightArrowButton.setOnClickListener(dateNavigationButtonListener);

        measureGraphButton = findViewById(R.id.measureGraphButton);
        measureGraphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMeasureGraphActivity();
            }
        });
    }


    /**
     * Sets the date label, loads the user's measurements and makeups between the start and end of
     * the given day, and fills the per-part, mean, count and variation views; every view is
     * rewritten on each call, so stale values from the previous day never remain.
     */
    private void displayAnalyzeResult(Calendar dateToSearch) {

        // get measure data of dateToSearch
        String dateStr = BrivovikDate.getDateText(dateToSearch);
        dateIndexTextView.setText(dateStr);

        // This instance is closed at the end of the method, and all result lists are read before
        // that.
        Realm realm = Realm.getDefaultInstance();

        Calendar startOfDay = BrivovikDate.getStartOfDay(dateToSearch);
        Calendar endOfDay = BrivovikDate.getEndOfDay(dateToSearch);
        // Sorted newest first, so the first element of each per-part list below is that part's
        // latest measurement of the day.
        RealmResults<SkinMoisture> onedayMoistures = realm.where(SkinMoisture.class)
                .equalTo("userId", userContext.getUserId())
                .between("createdAt", startOfDay.getTime(), endOfDay.getTime())
                .findAllSorted("createdAt", Sort.DESCENDING);

        List<SkinMoisture> leftCheekMoistures = new ArrayList<>();
        List<SkinMoisture> foreheadMoistures = new ArrayList<>();
        List<SkinMoisture> rightCheekMoistures = new ArrayList<>();

        // Facial parts other than the three handled cases fall through the switch and are left out
        // of every list.
        for (SkinMoisture sm : onedayMoistures) {
            switch (sm.getFacialPart()) {
                case LEFT_CHEEK:
                    leftCheekMoistures.add(sm);
                    break;
                case FOREHEAD:
                    foreheadMoistures.add(sm);
                    break;
                case RIGHT_CHEEK:
                    rightCheekMoistures.add(sm);
                    break;
            }
        }

        // A part with no measurements that day yields 0, which setDevValue then shows as no
        // deviation.
        int leftCheekLatest = getLatestMoisturePoint(leftCheekMoistures);
        int foreheadLatest = getLatestMoisturePoint(foreheadMoistures);
        int rightCheekLatest = getLatestMoisturePoint(rightCheekMoistures);

        float moistureMean = MeasureService.calculateMoistureMean(leftCheekMoistures, foreheadMoistures, rightCheekMoistures);

        setRoundedPercentValue(cheekLeftPointTextView, leftCheekLatest);
        setRoundedPercentValue(foreheadPointTextView, foreheadLatest);
        setRoundedPercentValue(cheekRightPointTextView, rightCheekLatest);

        // Each part's deviation compares its latest point with the mean over all three parts, not
        // with the part's own history.
        setDevValue(cheekLeftDevTextView, moistureMean, leftCheekLatest);
        setDevValue(foreheadDevTextView, moistureMean, foreheadLatest);
        setDevValue(cheekRightDevTextView, moistureMean, rightCheekLatest);

        setRoundedPercentValue(overallMeanPointTextView, moistureMean);

        // Making Count & Variation
        RealmResults<Makeup> oneDayMakeups = realm.where(Makeup.class)
                .equalTo("userId", userContext.getUserId())
                .between("useDateTime", startOfDay.getTime(), endOfDay.getTime())
                .findAllSorted("useDateTime", Sort.ASCENDING);

        // First interval starts at the start of the day; later intervals start at the previous
        // makeup's use time.
        Date startDateTime = startOfDay.getTime();
        List<Float> perMakeupMeans = new ArrayList<>();

        // one mean per interval between makeups, plus the interval after the last one
        if (oneDayMakeups.size() != 0) {
            // Runs one step more than there are makeups, so perMakeupMeans gets size+1 entries:
            // for makeups at 9:00 and 13:00 the intervals are start of day to 9:00, 9:00 to 13:00,
            // and 13:00 to end of day, and entry i is the mean just before makeup i while entry
            // i+1 is the mean just after it.
            for (int i = 0; i <= oneDayMakeups.size(); i++) {
                // On the extra last step there is no makeup left, so the interval closes at the
                // end of the day.
                Date endDateTime = oneDayMakeups.size() == i ? endOfDay.getTime() : oneDayMakeups.get(i).getUseDateTime();
                // Queries within the day's already filtered results rather than the whole table,
                // again newest first.
                RealmResults<SkinMoisture> moistures = onedayMoistures.where().between("createdAt", startDateTime, endDateTime).findAllSorted("createdAt", Sort.DESCENDING);
                leftCheekMoistures = new ArrayList<>();
                foreheadMoistures = new ArrayList<>();
                rightCheekMoistures = new ArrayList<>();
                for (SkinMoisture sm : moistures) {
                    switch (sm.getFacialPart()) {
                        case LEFT_CHEEK:
                            leftCheekMoistures.add(sm);
                            break;
                        case FOREHEAD:
                            foreheadMoistures.add(sm);
                            break;
                        case RIGHT_CHEEK:
                            rightCheekMoistures.add(sm);
                            break;
                    }
                }
                float mean = MeasureService.calculateMoistureMean(leftCheekMoistures, foreheadMoistures, rightCheekMoistures);
                perMakeupMeans.add(mean);

                // The last step leaves the start unchanged, since there is no makeup at index size
                // to read.
                if (oneDayMakeups.size() != i) startDateTime = oneDayMakeups.get(i).getUseDateTime();
            }
        }

        // count, accumulate variation
        int lotionCnt = 0;
        int skinCnt = 0;
        int maskCnt = 0;
        int othersCnt = 0;
        float lotionVar = 0;
        float skinVar = 0;
        float maskVar = 0;
        float othersVar = 0;
        // Pairs each makeup i with the means before (i) and after (i+1) it; i+1 is always in range
        // because this loop only runs when the interval loop above has added one more mean than
        // there are makeups.
        for (int i=0; i<oneDayMakeups.size(); i++){
            switch(oneDayMakeups.get(i).getType()){
                case LOTION:
                    lotionCnt += 1;
                    // A zero mean on either side is treated as missing and the makeup adds no
                    // variation, though it is still counted; with 40 before and 55 after, the
                    // type's total grows by 15.
                    if (perMakeupMeans.get(i) != 0f && perMakeupMeans.get(i+1) != 0f)
                        lotionVar += (perMakeupMeans.get(i+1) - perMakeupMeans.get(i));
                    break;
                case SKIN:
                    skinCnt += 1;
                    if (perMakeupMeans.get(i) != 0f && perMakeupMeans.get(i+1) != 0f)
                        skinVar += (perMakeupMeans.get(i+1) - perMakeupMeans.get(i));
                    break;
                case FACIAL_MASK:
                    maskCnt += 1;
                    if (perMakeupMeans.get(i) != 0f && perMakeupMeans.get(i+1) != 0f)
                        maskVar += (perMakeupMeans.get(i+1) - perMakeupMeans.get(i));
                    break;
                case ETC:
                    othersCnt += 1;
                    if (perMakeupMeans.get(i) != 0f && perMakeupMeans.get(i+1) != 0f)
                        othersVar += (perMakeupMeans.get(i+1) - perMakeupMeans.get(i));
                    break;
            }
        }

        // set displays
        lotionCountView.setText(String.valueOf(lotionCnt));
        skinCountView.setText(String.valueOf(skinCnt));
        maskCountView.setText(String.valueOf(maskCnt));
        othersCountView.setText(String.valueOf(othersCnt));
        setVariationValue(lotionDevView, lotionVar);
        setVariationValue(skinDevView, skinVar);
        setVariationValue(maskDevView, maskVar);
        setVariationValue(othersDevView, othersVar);

        // Closes the instance opened at the top of this method; the Realm results built here must
        // not be read after this point.
        realm.close();

    }

    /**
     * Sums, over the makeups in staticInfo, the moisture point of the nearest measurement after
     * each use minus that of the nearest one before it, skips any makeup lacking either, and
     * stores the integer total back into staticInfo.
     */
    private void calculateVariation(RealmResults<SkinMoisture> moistures,
                                    MakeupStaticInfo staticInfo) {
        int variation = 0;

        for (Makeup m : staticInfo.getData()) {

            SkinMoisture beforeMoisture = findJustBefore(moistures, m.getUseDateTime());
            SkinMoisture afterMoisture = findJustAfter(moistures, m.getUseDateTime());

            if (beforeMoisture == null || afterMoisture == null) {
                continue;
            }

            variation += afterMoisture.getMoisturePoint() - beforeMoisture.getMoisturePoint();
        }

        staticInfo.setMoistureVariation(variation);
    }

    /**
     * Returns the first measurement in list order created strictly after dateTime, or null; for a
     * list sorted by creation time ascending this is the nearest later one.
     */
    private SkinMoisture findJustAfter(List<SkinMoisture> moistures, Date dateTime) {
        for (SkinMoisture m : moistures) {
            if (m.getCreatedAt().after(dateTime)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Returns the last measurement in list order created strictly before dateTime, or null; for a
     * list sorted ascending this is the nearest earlier one.
     */
    private SkinMoisture findJustBefore(List<SkinMoisture> moistures, Date dateTime) {
        // The list is copied and reversed so the scan starts from its end without changing the
        // caller's list.
        @SuppressWarnings("UnstableApiUsage")
        ImmutableList<SkinMoisture> reversedList = ImmutableList.copyOf(moistures).reverse();
        for (SkinMoisture m : reversedList) {
            if (m.getCreatedAt().before(dateTime)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Replaces the default back handling with navigation to the home screen, returning without
     * calling the superclass; other keys keep the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goHomeActivity();
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    // ========================other methods========================

    private int getLatestMoisturePoint(List<SkinMoisture> moistures) {

        // Relies on the caller passing a list sorted newest first, so index 0 is the latest; an
        // empty list gives 0.
        if (moistures.size() > 0) {
            return moistures.get(0).getMoisturePoint();
        }

        return 0;
    }

    /**
     * Rounds half up and appends a percent sign, for example 67.5 becomes "68%".
     */
    private static String roundPercentValue(double percentValue) {
        long value = Math.round(percentValue);
        return String.format(Locale.getDefault(), "%1$d%%", value);
    }

    /**
     * Public and static so other screens can format percentages the same way.
     */
    public static void setRoundedPercentValue(TextView textView, double percentValue) {
        String text = roundPercentValue(percentValue);
        textView.setText(text);
    }

    /**
     * Rounds both values before subtracting, so a mean of 52.4 and a latest point of 47 give 47 -
     * 52 = -5, shown as "-5%" in the negative color.
     */
    private void setDevValue(TextView textView, double avg, double measured) {
        long averageRounded = Math.round(avg);
        long measuredRounded = Math.round(measured);

        // A latest point that rounds to 0 means no measurement for that part, so it shows "0%"
        // rather than a large negative deviation.
        long deviation = measuredRounded != 0 ? measuredRounded - averageRounded : 0;
        String text = getSignedPercentText(deviation);
        int color = getSignedPercentTextColor(deviation);

        textView.setTextColor(color);
        textView.setText(text);
    }

    /**
     * A total that rounds to zero is shown as "-" in the default color instead of "0%".
     */
    private void setVariationValue(TextView textView, float variation) {
        // The total is rounded only here, so changes of less than a point still add up.
        long value = Math.round(variation);
        int color = getSignedPercentTextColor(value);
        String text = value == 0 ? "-" : getSignedPercentText(value);
        textView.setTextColor(color);
        textView.setText(text);

    }

    /**
     * Zero keeps the default color, positive values get one highlight color and negative values
     * another.
     */
    private int getSignedPercentTextColor(long deviation) {
        int color = Color.parseColor("#ffffff");

        if (deviation > 0) {
            color = Color.parseColor("#ffd201");
        } else if (deviation < 0) {
            color = Color.parseColor("#ff00f6");
        }

        return color;
    }

    /**
     * Forces an explicit sign for non-zero values, for example 5 becomes "+5%" and -3 becomes
     * "-3%"; zero is returned as plain "0%".
     */
    private String getSignedPercentText(long value) {

        if (value == 0) {
            return "0%";
        }

        return String.format(Locale.getDefault(), "%1$+d%%", value);
    }

    // ========================routing methods========================

    private void goHomeActivity() {
        // Finishing this activity keeps it out of the back stack, so returning to it later starts
        // fresh at today.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Finishes this activity; the graph screen reopens it when the user goes back.
     */
    private void goMeasureGraphActivity() {
        Intent intent = new Intent(this, MeasureGraphActivity.class);
        startActivity(intent);
        finish();
    }

    // ========================click listeners========================

    private View.OnClickListener headerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.measureAnalyzeBackButton:
                case R.id.measureAnalyzeHomeButton:
                    goHomeActivity();
                    break;
            }
        }
    };

    /**
     * The left arrow always steps one day back; the right arrow steps forward only while the shown
     * day's end is still before now, which stops navigation at today.
     */
    private View.OnClickListener dateNavigationButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.leftArrowButton:
                    // Mutates dateIndex itself, so the next press continues from the day just
                    // shown.
                    dateIndex.add(Calendar.DATE, -1);
                    displayAnalyzeResult(dateIndex);
                    break;
                case R.id.rightArrowButton:
                    if (dateIndex.before(Calendar.getInstance())) {
                        dateIndex.add(Calendar.DATE, 1);
                        displayAnalyzeResult(dateIndex);
                    }
                    break;
            }
        }
    };
}
