/*
 * Shows one day's history as a list: it queries Realm for the current user's drinks, makeup uses
 * and skin moisture readings within the day held in dateIndex, merges them into HistoryInfo rows,
 * sorts them and hands them to the list adapter. The arrow buttons move dateIndex one day at a
 * time and redraw the list. The graph tab passes dateIndex on to HistoryGraphActivity as
 * milliseconds, and the back key and header buttons return to the home screen. onCreate must run
 * first, since it builds dateIndex and the adapter that every later call uses.
 */
package com.brivovik.brivovik.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.drink.Drink;
import com.brivovik.brivovik.domain.history.HistoryInfo;
import com.brivovik.brivovik.domain.makeup.Makeup;
import com.brivovik.brivovik.domain.moisture.FacialPart;
import com.brivovik.brivovik.domain.moisture.SkinMoisture;
import com.brivovik.brivovik.domain.user.UserContext;
import com.brivovik.brivovik.history.graph.HistoryGraphActivity;
import com.brivovik.brivovik.history.table.HistoryTableListViewAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HistoryTimeTableActivity extends AppCompatActivity {

    private ImageButton backButton;
    private ImageButton homeButton;
    private ImageButton historyLeftArrowButton;
    private ImageButton historyRightArrowButton;

    private RadioGroup historyTimeTableTabGroup;
    private TextView historyDateIndexTextView;
    private ListView historyTableListView;

    private UserContext userContext;
    private HistoryTableListViewAdapter adapter;

    /**
     * Day being shown; the arrow listener changes it in place, and goGraphActivity passes its
     * milliseconds on.
     */
    private Calendar dateIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_time_table);
        userContext = new UserContext(this);

        backButton = findViewById(R.id.timeTableBackButton);
        homeButton = findViewById(R.id.timeTableHomeButton);
        backButton.setOnClickListener(headerButtonListener);
        homeButton.setOnClickListener(headerButtonListener);

        historyTimeTableTabGroup = findViewById(R.id.historyTimeTableTabGroup);
        historyDateIndexTextView = findViewById(R.id.historyDateIndexTextView);
        historyLeftArrowButton = findViewById(R.id.historyLeftArrowButton);
        historyRightArrowButton = findViewById(R.id.historyRightArrowButton);
        historyTableListView = findViewById(R.id.historyTableListView);

        // Only the left tab reacts, by opening the graph screen; any other checked id does
        // nothing.
        historyTimeTableTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId) {
                    case (R.id.historyTimeTableTabLeft):
                        goGraphActivity();
                        break;
                }
            }
        });

        historyLeftArrowButton.setOnClickListener(dateNavigationButtonListener);
        historyRightArrowButton.setOnClickListener(dateNavigationButtonListener);

        adapter = new HistoryTableListViewAdapter(this);
        historyTableListView.setAdapter(adapter);

        // A missing extra reads as 0 and selects the end of today; any nonzero value is used
        // as-is, so it keeps whatever time of day the sender stored.
        long ms = getIntent().getLongExtra("dateIndex", 0);
        if (ms != 0) {
            dateIndex = Calendar.getInstance();
            dateIndex.setTime(new Date(ms));
        } else {
            dateIndex = BrivovikDate.getEndOfDay(Calendar.getInstance());
        }
        displayHistoryTable(dateIndex);

    }

    /**
     * Rebuilds the adapter's rows for the calendar day containing dateTime; a day with no records
     * leaves the list empty.
     */
    private void displayHistoryTable(Calendar dateTime) {
        String dateString = BrivovikDate.getDateText(dateTime);
        historyDateIndexTextView.setText(dateString);

        // Each redraw opens its own Realm instance and closes it at the end of this method.
        Realm realm = Realm.getDefaultInstance();
        Date startDate = BrivovikDate.getStartOfDay(dateTime).getTime();
        Date endDate = BrivovikDate.getEndOfDay(dateTime).getTime();

        // Each query filters by the current user id and by the start-to-end-of-day range on that
        // entity's own timestamp field.
        RealmResults<Drink> dayDrinks = realm.where(Drink.class)
            .equalTo("userId", userContext.getUserId())
            .between("eatDateTime", startDate, endDate)
            .findAll();

        RealmResults<Makeup> dayMakeup = realm.where(Makeup.class)
            .equalTo("userId", userContext.getUserId())
            .between("useDateTime", startDate, endDate)
            .findAll();

        RealmResults<SkinMoisture> daySkinMoisture = realm.where(SkinMoisture.class)
            .equalTo("userId", userContext.getUserId())
            .between("createdAt", startDate, endDate)
            .findAll();

        List<HistoryInfo> historyInfoList = new ArrayList<>();

        for (Drink drink : dayDrinks) {
            Date date = drink.getEatDateTime();
            historyInfoList.add(
                new HistoryInfo(
                    date,
                    HistoryInfo.HistoryAction.Drink,
                    drink.getName(),
                    String.valueOf(drink.getIntake())
                )
            );
        }

        // Makeup rows have no amount, so their value column is an empty string.
        for (Makeup makeup : dayMakeup) {
            Date date = makeup.getUseDateTime();
            historyInfoList.add(
                new HistoryInfo(
                    date,
                    HistoryInfo.HistoryAction.Makeup,
                    makeup.getName(),
                    ""
                )
            );
        }

        // Moisture rows use the localized facial part label as the name and the moisture point as
        // the value.
        for (SkinMoisture skinMoisture : daySkinMoisture) {
            Date date = skinMoisture.getCreatedAt();
            FacialPart facialPart = skinMoisture.getFacialPart();
            String facialPartString = getFacialPartText(facialPart);
            historyInfoList.add(
                new HistoryInfo(
                    date,
                    HistoryInfo.HistoryAction.Measure,
                    facialPartString,
                    String.valueOf(skinMoisture.getMoisturePoint())
                )
            );
        }

        // Old rows are cleared before the new ones are added, so repeated navigation does not pile
        // up days; the row order comes from HistoryInfo's own ordering.
        adapter.clearItems();
        Collections.sort(historyInfoList);
        for (HistoryInfo historyInfo : historyInfoList) {
            adapter.addItem(historyInfo);
        }
        adapter.notifyDataSetChanged();

        realm.close();
    }

    /**
     * Maps the three known facial parts to localized labels; any other part falls through the
     * switch to the literal unknown.
     */
    public String getFacialPartText(FacialPart facialPart) {
        switch (facialPart) {
            case FOREHEAD:
                return getResources().getString(R.string.analyze_measure_forehead);
            case LEFT_CHEEK:
                return getResources().getString(R.string.analyze_measure_cheek_left);
            case RIGHT_CHEEK:
                return getResources().getString(R.string.analyze_measure_cheek_right);
        }
        return "unknown";
    }

    private View.OnClickListener dateNavigationButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.historyLeftArrowButton:
                    // Stepping back a day has no lower limit.
                    dateIndex.add(Calendar.DATE, -1);
                    displayHistoryTable(dateIndex);
                    break;
                case R.id.historyRightArrowButton:
                    // A forward step is taken only while dateIndex is before the current moment.
                    // If dateIndex holds the end of today, it is not before now, so the tap is
                    // ignored. When viewing yesterday at its end of day, the check passes and
                    // today is shown, after which further taps do nothing.
                    if (dateIndex.before(Calendar.getInstance())) {
                        dateIndex.add(Calendar.DATE, 1);
                        displayHistoryTable(dateIndex);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener headerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goHomeActivity();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back opens the home screen and finishes this one instead of running the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                goHomeActivity();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void goGraphActivity() {
        Intent intent = new Intent(this, HistoryGraphActivity.class);
        // Turning off the animation and finishing this screen makes the tab switch look like one
        // screen. dateIndex is sent under the same extra key that onCreate reads here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("dateIndex", dateIndex.getTimeInMillis());
        startActivity(intent);
        finish();
    }

    /**
     * Finishing after the start keeps this screen off the back stack.
     */
    private void goHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

}
