/*
 * Draws a line chart of the user's moisture over at most 30 of the most recent days that have
 * measurements. onCreate walks back from today one measured day at a time, asks MeasureService for
 * each day's summary and wraps it with that day's latest measurement time. The wrappers are then
 * sorted oldest first so each becomes one chart point, with its position as x and the day's latest
 * mean as y, and the same order drives the x-axis labels through an index-based formatter. Back
 * returns to the analysis screen and home to the home screen, each finishing this activity.
 */
package com.brivovik.brivovik.analyze.measure;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.analyze.measure.MeasureService;
import com.brivovik.brivovik.domain.analyze.measure.MeasureStaticInfoGroup;
import com.brivovik.brivovik.domain.moisture.SkinMoisture;
import com.brivovik.brivovik.domain.user.UserContext;
import com.brivovik.brivovik.history.graph.ActionType;
import com.brivovik.brivovik.history.graph.HistoryGraphActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MeasureGraphActivity extends AppCompatActivity {

    // elements
    private ImageButton backButton;
    private ImageButton homeButton;
    private LineChart lineChart;

    // custom variables
    private UserContext userContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_measure_graph);

        backButton = findViewById(R.id.measureGraphBackButton);
        homeButton = findViewById(R.id.measureGraphHomeButton);
        backButton.setOnClickListener(headerButtonListener);
        homeButton.setOnClickListener(headerButtonListener);

        lineChart = findViewById(R.id.measureResultGraph);

        userContext = new UserContext(this);

        // Opened for the data gathering below and closed on both exit paths, after every summary
        // has been read.
        Realm realm = Realm.getDefaultInstance();
        Calendar day = Calendar.getInstance();

        // find moistures grouped by same day
        List<MeasureStaticInfoGroupWrapper> moistureGroups = new ArrayList<>();

        // Each pass finds one day with data, so days without measurements are skipped rather than
        // charted as gaps, and at most 30 points are collected.
        for (int i = 0; i < 30; i++) {
            // Latest measurement time on or before the end of the current search day; its calendar
            // day is the next day to chart.
            Date mostRecentTime = realm.where(SkinMoisture.class)
                    .equalTo("userId", userContext.getUserId())
                    .lessThanOrEqualTo("createdAt", BrivovikDate.getEndOfDay(day).getTime())
                    .maximumDate("createdAt");

            // Null means no earlier measurements exist, so the search ends with fewer than 30
            // days.
            if (mostRecentTime == null) {
                break;
            }

            MeasureStaticInfoGroup group = MeasureService.getMeasureStaticInfoOfDay(
                    mostRecentTime, realm, userContext.getUserId());
            MeasureStaticInfoGroupWrapper wrapper = new MeasureStaticInfoGroupWrapper(group, mostRecentTime);
            moistureGroups.add(wrapper);

            // Moving to one day before the found measurement makes the next query's end-of-day
            // bound exclude the day just collected.
            day.setTime(mostRecentTime);
            day.add(Calendar.DAY_OF_MONTH, -1);
        }

        // With no measurements the chart is left without data and none of the setup below runs.
        if (moistureGroups.size() == 0) {
            realm.close();
            return;
        }

        // organize data
        Collections.sort(moistureGroups);

        // After the ascending sort, entry x = i and label i refer to the same day, which the axis
        // formatter depends on.
        List<Entry> entries = new ArrayList<>();
        final List<String> xAxisTimeLabelList = new ArrayList<>();
        int index = 0;

        for (MeasureStaticInfoGroupWrapper wrapper : moistureGroups) {
            xAxisTimeLabelList.add(BrivovikDate.toDateText(wrapper.getOverallDate()));

            Entry entry = new Entry();
            entry.setX(index++);
            // Each point's height is the day's latest mean as computed by MeasureStaticInfoGroup.
            entry.setY((float) wrapper.getMeasureStaticInfoGroup().getLatestMean());
            entries.add(entry);
        }
        realm.close();

        // Reuses the history graph's line styling, passing the forehead measure action type.
        LineData lineData = HistoryGraphActivity.generateLineData(entries, "measure", ActionType.MEASURE_FOREHEAD);

        // draw chart
        lineChart.setScaleYEnabled(false);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        Description descriptionRight = lineChart.getDescription();
        descriptionRight.setEnabled(false);

        YAxis yAxisLeft = lineChart.getAxisLeft();
        // Fixing the range to 0..100 with 11 forced labels gives ticks every 10 points.
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setAxisMaximum(100);

        yAxisLeft.setTextColor(Color.WHITE);
        yAxisLeft.setLabelCount(11, true);

        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setDrawAxisLine(true);
        yAxisRight.setDrawLabels(false);
        yAxisRight.setDrawGridLines(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Positions outside the entry range, including the -1 padding and the slot after
                // the last point, get an empty label; other values are truncated to an index.
                if (value < 0 || value >= xAxisTimeLabelList.size()) {
                    return "";
                }

                return xAxisTimeLabelList.get((int) value);
            }
        });
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // One empty slot on each side keeps the first and last points off the chart edges.
        xAxis.setAxisMinimum(-1);
        xAxis.setAxisMaximum(xAxisTimeLabelList.size());
        // Granularity 1 keeps the axis from labelling fractional positions that would repeat a
        // day's label.
        xAxis.setGranularity(1f);

        // display graph
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goAnalyzeActivity();
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    // ========================routing methods========================
    private void goAnalyzeActivity() {
        Intent intent = new Intent(this, MeasureAnalyzeActivity.class);
        startActivity(intent);
        finish();
    }

    private void goHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    // ========================click listeners========================
    private View.OnClickListener headerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.measureGraphBackButton:
                    goAnalyzeActivity();
                    break;
                case R.id.measureGraphHomeButton:
                    goHomeActivity();
                    break;
            }
        }
    };

    // ========================helper classes========================
    class MeasureStaticInfoGroupWrapper implements Comparable<MeasureStaticInfoGroupWrapper> {
        /**
         * Summary of one measured day, paired with the day's latest measurement time used for
         * sorting and labelling.
         */
        MeasureStaticInfoGroup measureStaticInfoGroup;
        Date overallDate;

        public MeasureStaticInfoGroupWrapper(MeasureStaticInfoGroup group, Date overallDate) {
            this.measureStaticInfoGroup = group;
            this.overallDate = overallDate;
        }

        public MeasureStaticInfoGroup getMeasureStaticInfoGroup() {
            return measureStaticInfoGroup;
        }

        public Date getOverallDate() {
            return overallDate;
        }

        /**
         * Orders days by their latest measurement time, earliest first.
         */
        @Override
        public int compareTo(@NonNull MeasureStaticInfoGroupWrapper u) {
            return getOverallDate().compareTo(u.getOverallDate());
        }
    }
}
