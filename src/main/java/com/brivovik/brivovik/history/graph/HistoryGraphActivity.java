/*
 * Shows one day of the current user's skin moisture readings, makeup uses and drinks on a combined
 * chart: moisture readings appear as coloured lines, and makeup and drink events appear as
 * image-marked scatter points. Three Realm queries for the chosen day are merged into one
 * HistoryInfo list, sorted, and split into per-kind entry lists. Each entry's x is its position in
 * that sorted list, so the x axis is spaced by event, not by time, and the axis formatter maps
 * each position back to that event's time. The shared dateIndex calendar holds the chosen day: the
 * arrow buttons shift it and redraw, and every move to the time table screen passes it along as an
 * extra.
 */
package com.brivovik.brivovik.history.graph;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.components.ImageRenderer;
import com.brivovik.brivovik.domain.drink.Drink;
import com.brivovik.brivovik.domain.drink.DrinkType;
import com.brivovik.brivovik.domain.history.HistoryInfo;
import com.brivovik.brivovik.domain.makeup.Makeup;
import com.brivovik.brivovik.domain.makeup.MakeupType;
import com.brivovik.brivovik.domain.moisture.SkinMoisture;
import com.brivovik.brivovik.domain.user.UserContext;
import com.brivovik.brivovik.history.DateTimeAxisValueFormatter;
import com.brivovik.brivovik.history.HistoryTimeTableActivity;
import com.brivovik.brivovik.history.PercentValueFormatter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HistoryGraphActivity extends AppCompatActivity {

    private ImageButton backButton;
    private ImageButton homeButton;
    private RadioGroup historyGraphTabGroup;
    private TextView historyGraphDateIndexTextView;
    private ImageButton historyGraphLeftArrowButton;
    private ImageButton historyGraphRightArrowButton;
    /**
     * Redrawn in place by displayHistoryGraph each time the selected day changes.
     */
    private CombinedChart chart;
    /**
     * Selected day, shared by the display, the arrow listener and goTimeTableActivity; the arrows
     * mutate this one instance instead of replacing it.
     */
    private Calendar dateIndex;
    private UserContext userContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_graph);

        backButton = findViewById(R.id.historyGraphBackButton);
        homeButton = findViewById(R.id.historyGraphHomeButton);
        backButton.setOnClickListener(headerButtonListener);
        homeButton.setOnClickListener(headerButtonListener);

        historyGraphTabGroup = findViewById(R.id.historyGraphTabGroup);
        historyGraphDateIndexTextView = findViewById(R.id.historyGraphDateIndexTextView);
        historyGraphLeftArrowButton = findViewById(R.id.historyGraphLeftArrowButton);
        historyGraphRightArrowButton = findViewById(R.id.historyGraphRightArrowButton);
        chart = findViewById(R.id.historyChart);

        historyGraphTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the right tab reacts; it leaves for the time table screen with the current
                // day.
                if (checkedId == R.id.historyGraphTabRight) {
                    goTimeTableActivity();
                }
            }
        });

        historyGraphLeftArrowButton.setOnClickListener(dateNavigationButtonListener);
        historyGraphRightArrowButton.setOnClickListener(dateNavigationButtonListener);

        // Supplies the user id that filters all three queries.
        userContext = new UserContext(this);

        // A missing extra reads as 0, so 0 means no day was given and falls back to the end of
        // today; a non-zero value is used as the exact instant passed in.
        long dateIndexLong = getIntent().getLongExtra("dateIndex", 0);
        if (dateIndexLong != 0) {
            dateIndex = Calendar.getInstance();
            dateIndex.setTime(new Date(dateIndexLong));
        } else {
            dateIndex = BrivovikDate.getEndOfDay(Calendar.getInstance());
        }

        displayHistoryGraph(dateIndex);
    }

    private void displayHistoryGraph(Calendar dateIndex) {
        historyGraphDateIndexTextView.setText(BrivovikDate.getDateText(dateIndex));
        // The instance stays open while the query results are read below and is closed once the
        // chart has its data.
        Realm realm = Realm.getDefaultInstance();

        // Bounds of the selected day, used as the between range on each entity's own timestamp
        // field.
        Date dayStartTime = BrivovikDate.getStartOfDay(dateIndex).getTime();
        Date dayEndTime = BrivovikDate.getEndOfDay(dateIndex).getTime();

        RealmResults<Drink> drinkRealmResults = realm.where(Drink.class)
                .equalTo("userId", userContext.getUserId())
                .between("eatDateTime", dayStartTime , dayEndTime)
                .findAll();
        RealmResults<Makeup> makeupRealmResults = realm.where(Makeup.class)
                .equalTo("userId", userContext.getUserId())
                .between("useDateTime", dayStartTime , dayEndTime)
                .findAll();
        RealmResults<SkinMoisture> skinMoistureResults = realm.where(SkinMoisture.class)
                .equalTo("userId", userContext.getUserId())
                .between("createdAt", dayStartTime , dayEndTime)
                .findAll();

        CombinedData combinedData = new CombinedData();

        List<HistoryInfo> historyInfoList = collectToHistoryInfo(drinkRealmResults, makeupRealmResults, skinMoistureResults);
        // Sorted by HistoryInfo's own ordering; list positions become the x values and are looked
        // up again by the axis formatter.
        Collections.sort(historyInfoList);

        // Counts every HistoryInfo, including ones that end up in no list, so x stays equal to the
        // item's index in historyInfoList.
        int index = 0;
        List<Entry> leftCheek = new ArrayList<>();
        List<Entry> rightCheek = new ArrayList<>();
        List<Entry> forehead = new ArrayList<>();
        List<Entry> skin = new ArrayList<>();
        List<Entry> lotion = new ArrayList<>();
        List<Entry> mask = new ArrayList<>();
        List<Entry> makeupOther = new ArrayList<>();
        List<Entry> water = new ArrayList<>();
        List<Entry> tea = new ArrayList<>();
        List<Entry> juice = new ArrayList<>();
        List<Entry> ion = new ArrayList<>();
        List<Entry> caffeine = new ArrayList<>();
        // One time label per event; only its size is read, to set the x axis maximum.
        List<String> xIndex = new ArrayList<>();

        Entry entry;

        for (HistoryInfo historyInfo : historyInfoList) {
            xIndex.add(BrivovikDate.toTimeText(historyInfo.getDate()));
            entry = new Entry();
            // Example: a drink, then a left cheek reading, then a makeup use, sorted in that
            // order, get x = 0, 1 and 2, and the axis then runs from -1 to 3.
            entry.setX(index++);
            switch (historyInfo.getHistoryAction()) {
                case MeasureLeftCheek:
                    // The value was written by String.valueOf on the moisture point in
                    // collectToHistoryInfo and is parsed back to the y value here.
                    entry.setY(Float.parseFloat(historyInfo.getValue()));
                    leftCheek.add(entry);
                    break;
                case MeasureRightCheek:
                    entry.setY(Float.parseFloat(historyInfo.getValue()));
                    rightCheek.add(entry);
                    break;
                case MeasureForehead:
                    entry.setY(Float.parseFloat(historyInfo.getValue()));
                    forehead.add(entry);
                    break;
                case Makeup:
                    // Makeup and drink events have no measured value, so they sit at a fixed y of
                    // 10, near the bottom of the 0–100 axis.
                    entry.setY(10);
                    // Type text is the enum name stored by collectToHistoryInfo; a name matching
                    // none of these branches adds no entry but still uses up its x slot.
                    if (MakeupType.SKIN.name().equals(historyInfo.getHistoryActionTypeText())) skin.add(entry);
                    else if (MakeupType.LOTION.name().equals(historyInfo.getHistoryActionTypeText())) lotion.add(entry);
                    else if (MakeupType.FACIAL_MASK.name().equals(historyInfo.getHistoryActionTypeText())) mask.add(entry);
                    else if (MakeupType.ETC.name().equals(historyInfo.getHistoryActionTypeText())) makeupOther.add(entry);
                    break;
                case Drink:
                    entry.setY(10);
                    if (DrinkType.WATER.name().equals(historyInfo.getHistoryActionTypeText())) water.add(entry); // 일반물
                    else if (DrinkType.TEA.name().equals(historyInfo.getHistoryActionTypeText())) tea.add(entry);
                    else if (DrinkType.JUICE.name().equals(historyInfo.getHistoryActionTypeText())) juice.add(entry);
                    else if (DrinkType.ION_DRINK.name().equals(historyInfo.getHistoryActionTypeText())) ion.add(entry);
                    else if (DrinkType.CAFFEINE_DRINK.name().equals(historyInfo.getHistoryActionTypeText())) caffeine.add(entry); // 카페인성 물
                    break;
                default:
                    break;
            }
        }

        LineData lineData = new LineData();

        // Empty lists are skipped, so only parts measured that day get a line.
        if (!leftCheek.isEmpty()) {
            LineDataSet leftLineDataSet = generateLineDataSet(leftCheek, "leftCheek", ActionType.MEASURE_LEFTCHEEK);
            // Replaces the PercentValueFormatter set in generateLineDataSet with whole-number
            // percent labels.
            leftLineDataSet.setValueFormatter(measureValueFormatter());
            lineData.addDataSet(leftLineDataSet);
        }
        if (!rightCheek.isEmpty()) {
            LineDataSet rightLineDataSet = generateLineDataSet(rightCheek, "rightCheek", ActionType.MEASURE_RIGHTCHEEK);
            rightLineDataSet.setValueFormatter(measureValueFormatter());
            lineData.addDataSet(rightLineDataSet);
        }
        if (!forehead.isEmpty()) {
            LineDataSet foreheadLineDataSet = generateLineDataSet(forehead, "forehead", ActionType.MEASURE_FOREHEAD);
            foreheadLineDataSet.setValueFormatter(measureValueFormatter());
            lineData.addDataSet(foreheadLineDataSet);
        }
        // The combined data keeps one line data object and one scatter data object, set
        // separately.
        combinedData.setData(lineData);

        ScatterData scatterData = new ScatterData();

        // Each makeup and drink type gets its own scatter set so it can carry its own colour from
        // ActionType.
        if (!lotion.isEmpty()) scatterData.addDataSet(generateScatterDataSet(lotion, "lotion", ActionType.MAKEUP_LOTION));
        if (!skin.isEmpty()) scatterData.addDataSet(generateScatterDataSet(skin, "skin", ActionType.MAKEUP_SKIN));
        if (!mask.isEmpty()) scatterData.addDataSet(generateScatterDataSet(mask, "mask", ActionType.MAKEUP_MASK));
        if (!makeupOther.isEmpty()) scatterData.addDataSet(generateScatterDataSet(makeupOther, "others", ActionType.MAKEUP_OTHERS));

        if (!water.isEmpty()) scatterData.addDataSet(generateScatterDataSet(water, "water", ActionType.DRINK_WATER));
        if (!tea.isEmpty()) scatterData.addDataSet(generateScatterDataSet(tea, "tea", ActionType.DRINK_TEA));
        if (!juice.isEmpty()) scatterData.addDataSet(generateScatterDataSet(juice, "juice", ActionType.DRINK_JUICE));
        if (!ion.isEmpty()) scatterData.addDataSet(generateScatterDataSet(ion, "ion", ActionType.DRINK_ION));
        if (!caffeine.isEmpty()) scatterData.addDataSet(generateScatterDataSet(caffeine, "caffeine", ActionType.DRINK_CAFFEINE));

        // set data
        combinedData.setData(scatterData);

        // Lines are drawn first and scatter markers over them.
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });

        // Vertical zoom is off, so the fixed 0–100 range stays in view.
        chart.setScaleYEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(100f);
        leftAxis.setTextColor(Color.WHITE);
        // Forcing six labels over 0–100 gives ticks at 0, 20, 40, 60, 80 and 100.
        leftAxis.setLabelCount(6, true);
        // The right axis draws only its line, closing the chart frame without labels or grid.
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);

        XAxis xAxis = chart.getXAxis();

        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis spans -1 to the event count, so positions outside the list get blank
                // labels; the cast truncates fractional positions.
                if ((value < 0) || (value >= historyInfoList.size())) {
                    return "";
                } else {
                    return BrivovikDate.toTimeText(historyInfoList.get((int) value).getDate());
                }
            }
        });
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // One empty slot on each side keeps the first and last points off the chart edges; with 3
        // events the range is -1 to 3.
        xAxis.setAxisMinimum(-1f);
        xAxis.setAxisMaximum(xIndex.size());
        // Labels step by whole positions only, so each label matches one event.
        xAxis.setGranularity(1f);

        chart.setData(combinedData);

        chart.invalidate();

        // Closed only after the chart has been given its data.
        realm.close();

    }

    /**
     * Turns the three result sets into HistoryInfo items. Drinks and makeup carry their type's
     * enum name and an empty value. Moisture readings carry a one-letter part code ("L", "R" or
     * "F") and the moisture point as a string. A facial part other than these three adds nothing.
     */
    private List<HistoryInfo> collectToHistoryInfo(RealmResults<Drink> drinkRealmResults,
                                               RealmResults<Makeup> makeupRealmResults,
                                               RealmResults<SkinMoisture> skinMoistureResults) {

        List<HistoryInfo> historyInfoList = new ArrayList<>();

        for (Drink drink : drinkRealmResults) {
            Date date = drink.getEatDateTime();
            historyInfoList.add(new HistoryInfo(date, HistoryInfo.HistoryAction.Drink, drink.getType().name(), ""));
        }

        for (Makeup makeup : makeupRealmResults) {
            Date date = makeup.getUseDateTime();
            historyInfoList.add(new HistoryInfo(date, HistoryInfo.HistoryAction.Makeup, makeup.getType().name(), ""));
        }

        for (SkinMoisture skinMoisture : skinMoistureResults) {
            Date date = skinMoisture.getCreatedAt();
            switch (skinMoisture.getFacialPart()) {
                case LEFT_CHEEK:
                    historyInfoList.add(new HistoryInfo(date, HistoryInfo.HistoryAction.MeasureLeftCheek,
                            "L", String.valueOf(skinMoisture.getMoisturePoint())));
                    break;
                case RIGHT_CHEEK:
                    historyInfoList.add(new HistoryInfo(date, HistoryInfo.HistoryAction.MeasureRightCheek,
                            "R", String.valueOf(skinMoisture.getMoisturePoint())));
                    break;
                case FOREHEAD:
                    historyInfoList.add(new HistoryInfo(date, HistoryInfo.HistoryAction.MeasureForehead,
                            "F", String.valueOf(skinMoisture.getMoisturePoint())));
                    break;
            }
        }
        return historyInfoList;
    }

    /**
     * Seconds since local midnight: hour × HOUR_MINUTES × MINUTE_SECONDS, plus minute ×
     * MINUTE_SECONDS, plus second, read in the default time zone.
     */
    public int getHourMinuteSec(Date date) {
        int hourMinuteSec = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        hourMinuteSec += cal.get(Calendar.HOUR_OF_DAY) * DateTimeAxisValueFormatter.HOUR_MINUTES * DateTimeAxisValueFormatter.MINUTE_SECONDS;
        hourMinuteSec += cal.get(Calendar.MINUTE) * DateTimeAxisValueFormatter.MINUTE_SECONDS;
        hourMinuteSec += cal.get(Calendar.SECOND);
        return hourMinuteSec;
    }

    /**
     * Builds the same styling as generateLineDataSet but always in white, and returns the set
     * wrapped in its own LineData.
     */
    public static LineData generateLineData(List<Entry> entryList, String lineName, ActionType actionType) {
        LineDataSet set = new LineDataSet(entryList, lineName);
        set.setMode(LineDataSet.Mode.LINEAR);
        int color = Color.WHITE;
        set.setColor(color);
        set.setCircleColor(color);
        set.setCircleColorHole(color);
        set.setCircleRadius(4f);
        set.setValueFormatter(new PercentValueFormatter());
        set.setValueTextColor(color);
        set.setValueTextSize(10f);
        set.setLineWidth(1f);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        LineData d = new LineData();
        d.addDataSet(set);
        return d;
    }

    /**
     * Line colour depends on the part: left cheek is amber (255, 200, 0), right cheek is green (0,
     * 220, 0), and the forehead and any other type are white. The set is bound to the left axis,
     * so its values land on the 0–100 scale.
     */
    public static LineDataSet generateLineDataSet(List<Entry> entryList, String lineName, ActionType actionType) {
        LineDataSet set = new LineDataSet(entryList, lineName);
        set.setMode(LineDataSet.Mode.LINEAR);
        int color = Color.WHITE;
        switch (actionType) {
            case MEASURE_LEFTCHEEK:
                color = Color.rgb(255, 200, 0);
                break;
            case MEASURE_RIGHTCHEEK:
                color = Color.rgb(0, 220, 0);
                break;
            case MEASURE_FOREHEAD:
                color = Color.WHITE;
                break;
            default:
                break;
        }
        set.setColor(color);
        set.setCircleColor(color);
        set.setCircleColorHole(color);
        set.setCircleRadius(4f);
        set.setValueFormatter(new PercentValueFormatter());
        set.setValueTextColor(color);
        set.setValueTextSize(10f);
        set.setLineWidth(1f);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }

    /**
     * Markers are drawn by ImageRenderer in this activity's context, coloured from the ActionType
     * mapping. Value labels are off because y is always the fixed 10.
     */
    private ScatterDataSet generateScatterDataSet(List<Entry> entryList, String scatterName, ActionType actionType) {
        ScatterDataSet set = new ScatterDataSet(entryList, scatterName);
        set.setShapeRenderer(new ImageRenderer(this));
        int color = actionType.getColorMappingValue();
        set.setColor(color);
        set.setDrawValues(false);
        set.setDrawHorizontalHighlightIndicator(false);
        return set;
    }

    private View.OnClickListener dateNavigationButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.historyGraphLeftArrowButton:
                    // Moves back one day and redraws; there is no lower limit.
                    dateIndex.add(Calendar.DATE, -1);
                    displayHistoryGraph(dateIndex);
                    break;
                case R.id.historyGraphRightArrowButton:
                    // Moves forward only while the selected instant is before now, so from the end
                    // of today the right arrow does nothing.
                    if (dateIndex.before(Calendar.getInstance())) {
                        dateIndex.add(Calendar.DATE, 1);
                        displayHistoryGraph(dateIndex);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private View.OnClickListener headerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Of the two buttons wired to this listener, back leads to the time table and any
            // other view goes home.
            if (v.getId() != R.id.historyGraphBackButton) {
                goHomeActivity();
            } else {
                goTimeTableActivity();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes to the time table screen, like the header back button; all
        // other keys get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goTimeTableActivity();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void goHomeActivity() {
        // finish() removes this screen, so returning from home does not land here.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void goTimeTableActivity() {
        // Passes the selected day as millis so the time table opens on the same day; the animation
        // is suppressed, and finish() drops this screen.
        Intent intent = new Intent(this, HistoryTimeTableActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("dateIndex", dateIndex.getTimeInMillis());

        startActivity(intent);
        finish();
    }

    /**
     * The "###,###,##0" pattern prints whole numbers with grouping, so 45.6 is shown as "46%".
     */
    private IValueFormatter measureValueFormatter() {
        return new IValueFormatter() {
            protected DecimalFormat mFormat;
            {mFormat = new DecimalFormat("###,###,##0");}
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return this.mFormat.format(value) + "%";
            }
        };
    }

    /**
     * Looks up the HistoryInfo at the entry's x, so the list must be the same sorted list that
     * assigned the x values; an entry at x = 1 whose item has type text "L" and value 52 is shown
     * as "[L]52%".
     */
    private IValueFormatter measureValueWithTypeFormatter(List<HistoryInfo> historyInfoList) {
        return new IValueFormatter() {
            protected DecimalFormat mFormat;
            {mFormat = new DecimalFormat("###,###,##0");}
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "[" + historyInfoList.get((int) entry.getX()).getHistoryActionTypeText() + "]" + this.mFormat.format(value) + "%";
            }
        };
    }
}
