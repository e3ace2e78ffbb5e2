/*
 * Shows one day's drink intake for the current user as a pie chart, with totals for what was
 * drunk, what was needed, what is still lacking and the achievement rate. onCreate binds the views
 * and listeners, then calls display for the day returned by BrivovikDate.getEndOfDay for the
 * current time. The arrow listeners step the shared dateIndex calendar in place and call display
 * again. Each display call opens a Realm, sums the Drink rows per type, builds the chart and the
 * text fields, then closes the Realm. The header buttons, the back key and the analyze button
 * leave this screen and finish it.
 */
package com.brivovik.brivovik.analyze.drink;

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
import com.brivovik.brivovik.domain.drink.Drink;
import com.brivovik.brivovik.domain.user.User;
import com.brivovik.brivovik.domain.user.UserContext;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DrinkGraphActivity extends AppCompatActivity {
    private Button analyzeDrinkButton;
    private UserContext userContext;
    private ImageButton backButton;
    private ImageButton homeButton;
    private TextView drinkGraphDateIndexTextView;
    private ImageButton drinkGraphLeftArrowButton;
    private ImageButton drinkGraphRightArrowButton;
    /**
     * Mutated in place by the arrow listeners and passed to display, so the chart and the date
     * text always follow this one object.
     */
    private Calendar dateIndex;
    private PieChart drinkPieChart;
    private TextView needWaterTextVIew;
    private TextView intakeWaterTextView;
    private TextView lackWaterTextView;
    private TextView achieveRateTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_graph);

        userContext = new UserContext(this);
        analyzeDrinkButton = findViewById(R.id.analyzeDrinkButton);
        analyzeDrinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAnalyzeActivity();
            }
        });

        backButton = findViewById(R.id.drinkGraphBackButton);
        homeButton = findViewById(R.id.drinkGraphHomeButton);
        backButton.setOnClickListener(headerButtonListener);
        homeButton.setOnClickListener(headerButtonListener);

        drinkGraphDateIndexTextView = findViewById(R.id.drinkGraphdateIndexTextView);
        drinkGraphLeftArrowButton = findViewById(R.id.drinkGraphleftArrowButton);
        drinkGraphRightArrowButton = findViewById(R.id.drinkGraphrightArrowButton);
        drinkGraphLeftArrowButton.setOnClickListener(dateNavigationButtonListener);
        drinkGraphRightArrowButton.setOnClickListener(dateNavigationButtonListener);

        drinkPieChart = findViewById(R.id.drinkPieChart);
        needWaterTextVIew = findViewById(R.id.needWaterTextVIew);
        intakeWaterTextView = findViewById(R.id.intakeWaterTextView);
        lackWaterTextView = findViewById(R.id.lackWaterTextView);
        achieveRateTextView = findViewById(R.id.achiveRateTextView);

        // The starting day comes from BrivovikDate.getEndOfDay applied to the current time, which
        // is what the right arrow's comparison with now later works against.
        dateIndex = BrivovikDate.getEndOfDay(Calendar.getInstance());
        display(dateIndex);
    }

    private View.OnClickListener dateNavigationButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.drinkGraphleftArrowButton:
                    // The left arrow has no lower bound, so any past day can be reached.
                    dateIndex.add(Calendar.DAY_OF_MONTH, -1);
                    display(dateIndex);
                    break;
                case R.id.drinkGraphrightArrowButton:
                    // The right arrow moves forward only while dateIndex lies before the current
                    // moment. For example, with dateIndex set to yesterday's value, it is before
                    // now, so it advances one day. Once it holds a time later than now, further
                    // presses do nothing.
                    if (dateIndex.before(Calendar.getInstance())) {
                        dateIndex.add(Calendar.DAY_OF_MONTH, 1);
                        display(dateIndex);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener headerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both header buttons lead to the same place.
            switch (v.getId()) {
                case R.id.drinkGraphBackButton:
                    goHomeActivity();
                    break;
                case R.id.drinkGraphHomeButton:
                    goHomeActivity();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHomeActivity();
            // The back key always opens the home screen and finishes this activity, and the event
            // is not passed on to the superclass.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void display(Calendar date) {
        String dateText = BrivovikDate.getDateText(date);
        drinkGraphDateIndexTextView.setText(dateText);

        Realm realm = Realm.getDefaultInstance();
        // Looks up the current user by the id held in UserContext. The query below uses this
        // user's id.
        User user = realm.where(User.class)
                .equalTo("userId", userContext.getUserId()).findFirst();

        Calendar startDate = BrivovikDate.getStartOfDay(date);
        Calendar endDate = BrivovikDate.getEndOfDay(date);

        // Selects the user's drinks whose eatDateTime lies between the start and end of the shown
        // day.
        RealmResults<Drink> drinks = realm.where(Drink.class)
                .equalTo("userId", user.getUserId())
                .between("eatDateTime", startDate.getTime(), endDate.getTime())
                .findAll();


        int water = 0, tea = 0, juice = 0, ionDrink = 0, caffeineDrink = 0;
        // Sums intake per drink type. A drink whose type is not one of these five cases adds to no
        // total.
        for (Drink drink : drinks) {
            switch (drink.getType()) {
                case WATER:
                    water = water + drink.getIntake();
                    break;
                case TEA:
                    tea = tea + drink.getIntake();
                    break;
                case JUICE:
                    juice = juice + drink.getIntake();
                    break;
                case ION_DRINK:
                    ionDrink = ionDrink + drink.getIntake();
                    break;
                case CAFFEINE_DRINK:
                    caffeineDrink = caffeineDrink + drink.getIntake();
                    break;
            }
        }

        // Only types with a positive total become slices, so an empty day leaves the chart with no
        // entries.
        List<PieEntry> entries = new ArrayList<>();
        instantPieEntry(entries, water, "물");
        instantPieEntry(entries, tea, "차");
        instantPieEntry(entries, juice, "쥬스");
        instantPieEntry(entries, ionDrink, "이온음료");
        instantPieEntry(entries, caffeineDrink, "카페인");
        // Sorts slices by value, largest first: for water 500 and tea 200, compare(water, tea)
        // sees rhs − lhs = −300 and returns −1, so water comes first.
        Collections.sort(entries, new Comparator<PieEntry>() {
            @Override
            public int compare(PieEntry lhs, PieEntry rhs) {
                if(rhs.getValue() == lhs.getValue())
                    return 0;
                else if(rhs.getValue() - lhs.getValue() > 0)
                    return 1;
                else
                    return -1;
            }
        });
        PieDataSet dataSet = new PieDataSet(entries, "drink");

        int waterColor = Color.parseColor("#ffffff");
        int teaColor = Color.parseColor("#0fff69");
        int juiceColor = Color.parseColor("#ffa800");
        int ionDrinkColor = Color.parseColor("#0febff");
        int caffeineDrinkColor = Color.parseColor("#e920ea");

        // Colours are added in the same order as the sorted entries, so each slice gets the colour
        // matched to its label. A label that matches none of the five falls back to the water
        // colour.
        List<Integer> colors = new ArrayList<>();
        for(PieEntry entry : entries) {
            int color = waterColor;

            if("물".equals(entry.getLabel())) {
                color = waterColor;
            } else if("차".equals(entry.getLabel())) {
                color = teaColor;
            }else if("쥬스".equals(entry.getLabel())) {
                color = juiceColor;
            }else if("이온음료".equals(entry.getLabel())) {
                color = ionDrinkColor;
            }else if("카페인".equals(entry.getLabel())) {
                color = caffeineDrinkColor;
            }

            colors.add(color);
        }
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // Slice values are drawn as whole numbers with no decimals, so 250.0 shows as 250.
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.format("%.0f", value);
            }
        });
        data.setValueTextSize(19f);

        // Slice labels, the centre hole, the description and the legend are all turned off, so
        // only the coloured slices and their values appear.
        drinkPieChart.setDrawEntryLabels(false);
        drinkPieChart.setDrawHoleEnabled(false);
        drinkPieChart.getDescription().setEnabled(false);
        drinkPieChart.getLegend().setEnabled(false);
        drinkPieChart.setData(data);
        drinkPieChart.invalidate();

        // Totals and the recommended amount come from HomeActivity helpers, given copies made with
        // copyFromRealm of the day's results and of the user.
        int intakeDrinkOfDate = HomeActivity.calculateDrinkIntakeOfDay(realm.copyFromRealm(drinks), user);
        int recommendDrinkOfDate = HomeActivity.calculateRecommendDrinkOfDay(realm.copyFromRealm(user));
        // A negative value means the recommended amount was exceeded. For example, 2000
        // recommended and 2300 drunk gives −300.
        int lackWater = recommendDrinkOfDate - intakeDrinkOfDate;
        double achieveRate = IntakeAnalyzeActivity.calculateAchievementRate(intakeDrinkOfDate, recommendDrinkOfDate);

        // Any zero or negative lack shows a fixed text instead of an amount in millilitres.
        String lackWaterText = lackWater <= 0 ? "없음" : String.format(IntakeAnalyzeActivity.milliliterTextTemplate, lackWater);
        intakeWaterTextView.setText(String.format(IntakeAnalyzeActivity.milliliterTextTemplate, intakeDrinkOfDate));
        needWaterTextVIew.setText(String.format(IntakeAnalyzeActivity.milliliterTextTemplate, recommendDrinkOfDate));
        lackWaterTextView.setText(lackWaterText);
        // The rate is rounded to a whole number and printed with a percent sign: 82.6 becomes
        // "83%".
        achieveRateTextView.setText(String.format("%1$d%%", Math.round(achieveRate)));
        // The Realm opened at the start of this call is closed here, so each display call uses its
        // own instance.
        realm.close();
    }

    /**
     * Adds a slice only for a positive total, keeping zero-sized slices out of the chart and out
     * of the colour list.
     */
    private void instantPieEntry(List<PieEntry> entries, int value, String type) {
        if(value <= 0) {
            return;
        }

        entries.add(new PieEntry(value, type));
    }

    private void goHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the intake analysis screen and finishes this one, so it is not left on the back stack.
     */
    private void goAnalyzeActivity() {
        Intent intent = new Intent(this, IntakeAnalyzeActivity.class);
        startActivity(intent);
        finish();
    }
}
