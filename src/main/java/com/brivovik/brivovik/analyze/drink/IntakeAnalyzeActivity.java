/*
 * Shows a summary of the current user's drink intake from their sign-up day through today.
 * onCreate reads the user and every drink logged up to now from Realm, groups the drinks into five
 * types with a millilitre sum for each, and turns the sums into percentage shares with
 * getDrinkStaticInfos. It sorts the shares from largest to smallest to fill the five ranked table
 * rows, then compares the intake accumulated over the elapsed days with the recommended total. The
 * header buttons and the hardware back key leave this screen for the home or drink-graph screen
 * and finish it.
 */
package com.brivovik.brivovik.analyze.drink;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.drink.Drink;
import com.brivovik.brivovik.domain.drink.DrinkType;
import com.brivovik.brivovik.domain.user.User;
import com.brivovik.brivovik.domain.user.UserContext;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class IntakeAnalyzeActivity extends AppCompatActivity {

    /**
     * Positional argument with the grouping flag, so in a locale that groups with commas 12345
     * renders as "12,345 ml".
     */
    public static final String milliliterTextTemplate = "%1$,d ml";
    /**
     * Holds one drink type's records, its millilitre sum and its share of all drinks as a 0–100
     * percentage; onCreate sorts instances by that share to rank the types.
     */
    class DrinkStaticInfo {
        List<Drink> data;
        DrinkType type;
        double portion;
        int intakeSum;
        int rank;

        public DrinkStaticInfo(List<Drink> data, DrinkType type, double portion, int intakeSum) {
            this.data = data;
            this.type = type;
            this.intakeSum = intakeSum;
            this.portion = portion;
        }

        public DrinkType getType() {
            return type;
        }

        public List<Drink> getData() {
            return data;
        }

        public void setData(List<Drink> data) {
            this.data = data;
        }

        public double getPortion() {
            return portion;
        }

        public void setPortion(int portion) {
            this.portion = portion;
        }

        public int getIntakeSum() {
            return intakeSum;
        }

        public void setIntakeSum(int intakeSum) {
            this.intakeSum = intakeSum;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }
    }

    //row1
    private TextView intakeRow00;
    private TextView intakeRow01;
    private TextView intakeRow02;
    private TextView intakeRow03;

    //row2
    private TextView intakeRow10;
    private TextView intakeRow11;
    private TextView intakeRow12;
    private TextView intakeRow13;

    //row3
    private TextView intakeRow20;
    private TextView intakeRow21;
    private TextView intakeRow22;
    private TextView intakeRow23;

    //row4
    private TextView intakeRow30;
    private TextView intakeRow31;
    private TextView intakeRow32;
    private TextView intakeRow33;

    //row5
    private TextView intakeRow40;
    private TextView intakeRow41;
    private TextView intakeRow42;
    private TextView intakeRow43;

    private TextView startDateTextView;
    private TextView todayTextView;
    private TextView elapsedDateTextView;

    private TextView recommendTextView;
    private TextView cumulativeTextView;
    private TextView shortageTextView;
    private TextView achiveTextView;

    private UserContext userContext;

    private ImageView analyzeDrinkHeaderBackButton;
    private ImageView analyzeDrinkHeaderHomeButton;

    /**
     * Dispatches on the clicked view's id, so this one listener serves both header buttons, and
     * any other id does nothing.
     */
    private View.OnClickListener headerButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.analyzeDrinkHeaderBackButton:
                    goDrinkGraphActivity();
                    break;

                case R.id.analyzeDrinkHeaderHomeButton:
                    goHomeActivity();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_analyze);

        userContext = new UserContext(this);

        analyzeDrinkHeaderBackButton = findViewById(R.id.analyzeDrinkHeaderBackButton);
        analyzeDrinkHeaderHomeButton = findViewById(R.id.analyzeDrinkHeaderHomeButton);

        analyzeDrinkHeaderBackButton.setOnClickListener(headerButtonListener);
        analyzeDrinkHeaderHomeButton.setOnClickListener(headerButtonListener);

        startDateTextView = findViewById(R.id.startDateTextView);
        todayTextView = findViewById(R.id.todayTextView);
        elapsedDateTextView = findViewById(R.id.elapsedDateTextView);
        Realm realm = Realm.getDefaultInstance();
        // Looks up the user whose userId matches the stored context; the record's creation time is
        // the start of the analysed period.
        User user = realm.where(User.class).equalTo("userId", userContext.getUserId()).findFirst();
        Calendar today = Calendar.getInstance(Locale.getDefault());
        String startDateStr = BrivovikDate.getDateText(user.getCreateAt());

        startDateTextView.setText(startDateStr);
        String todayStr = BrivovikDate.getDateText(today);
        todayTextView.setText(todayStr);
        // Counts whole days since the start of the creation day, and the increment below counts
        // both the first day and today. A user created earlier today gives 0 + 1 = 1 day.
        long duration = getDateBetween(user.getCreateAt(), today.getTime());
        duration++;
        String elapsedDate = getString(R.string.analyze_intake_day);
        elapsedDateTextView.setText(String.format(elapsedDate, duration));

        intakeRow00 = findViewById(R.id.intakeRow00);
        intakeRow01 = findViewById(R.id.intakeRow01);
        intakeRow02 = findViewById(R.id.intakeRow02);
        intakeRow03 = findViewById(R.id.intakeRow03);

        intakeRow10 = findViewById(R.id.intakeRow10);
        intakeRow11 = findViewById(R.id.intakeRow11);
        intakeRow12 = findViewById(R.id.intakeRow12);
        intakeRow13 = findViewById(R.id.intakeRow13);

        intakeRow20 = findViewById(R.id.intakeRow20);
        intakeRow21 = findViewById(R.id.intakeRow21);
        intakeRow22 = findViewById(R.id.intakeRow22);
        intakeRow23 = findViewById(R.id.intakeRow23);

        intakeRow30 = findViewById(R.id.intakeRow30);
        intakeRow31 = findViewById(R.id.intakeRow31);
        intakeRow32 = findViewById(R.id.intakeRow32);
        intakeRow33 = findViewById(R.id.intakeRow33);

        intakeRow40 = findViewById(R.id.intakeRow40);
        intakeRow41 = findViewById(R.id.intakeRow41);
        intakeRow42 = findViewById(R.id.intakeRow42);
        intakeRow43 = findViewById(R.id.intakeRow43);
        // Only drinks whose eatDateTime is not later than now are counted, so entries dated in the
        // future stay out of every total on this screen.
        RealmResults<Drink> realmResults = realm.where(Drink.class)
                .equalTo("userId", user.getUserId())
                .lessThanOrEqualTo("eatDateTime", new Date())
                .findAll();
        int waterIntake = 0;
        int teaIntake = 0;
        int juiceIntake = 0;
        int ionIntake = 0;
        int caffeineDrinkIntake = 0;
        List<Drink> watersList = new ArrayList<>();
        List<Drink> teasList = new ArrayList<>();
        List<Drink> juicesList = new ArrayList<>();
        List<Drink> ionsList = new ArrayList<>();
        List<Drink> caffeinesList = new ArrayList<>();
        //분류
        for (Drink data : realmResults) {
            // There is no default branch, so a drink of any other type is left out of both the
            // lists and the sums.
            switch (data.getType()) {
                case WATER:
                    watersList.add(data);
                    waterIntake+=data.getIntake();
                    break;
                case TEA:
                    teasList.add(data);
                    teaIntake+=data.getIntake();

                    break;
                case JUICE:
                    juicesList.add(data);
                    juiceIntake+=data.getIntake();

                    break;
                case ION_DRINK:
                    ionsList.add(data);
                    ionIntake+=data.getIntake();

                    break;
                case CAFFEINE_DRINK:
                    caffeinesList.add(data);
                    caffeineDrinkIntake+=data.getIntake();

                    break;
            }
        }
        // Always returns exactly five entries, one per type, which is why the get(0) to get(4)
        // calls below stay in range.
        List<DrinkStaticInfo> infoList = getDrinkStaticInfos(watersList, teasList, juicesList, ionsList, caffeinesList, waterIntake, teaIntake, juiceIntake, ionIntake, caffeineDrinkIntake);
        // Sorting
        Collections.sort(infoList, new Comparator<DrinkStaticInfo>() {
            // Orders by descending share. Collections.sort is stable, so types with equal shares
            // keep the order in which getDrinkStaticInfos added them; with no drinks at all, every
            // share is 0 and water stays in the first row.
            public int compare(DrinkStaticInfo o1, DrinkStaticInfo o2) {
                if (o2.getPortion() == o1.getPortion()) {
                    return 0;
                }
                else if (o2.getPortion() - o1.getPortion() > 0) {
                    return 1;
                }
                else {
                    return -1;
                }
            }
        });

        // Each list holds one table row, in the order setRow fills it: type name, millilitres,
        // percent, rank. The first digit of a field name picks the row and the second the column.
        List<TextView> row1TextViews = new ArrayList<>();
        row1TextViews.add(intakeRow00);
        row1TextViews.add(intakeRow01);
        row1TextViews.add(intakeRow02);
        row1TextViews.add(intakeRow03);
        List<TextView> row2TextViews = new ArrayList<>();
        row2TextViews.add(intakeRow10);
        row2TextViews.add(intakeRow11);
        row2TextViews.add(intakeRow12);
        row2TextViews.add(intakeRow13);
        List<TextView> row3TextViews = new ArrayList<>();
        row3TextViews.add(intakeRow20);
        row3TextViews.add(intakeRow21);
        row3TextViews.add(intakeRow22);
        row3TextViews.add(intakeRow23);
        List<TextView> row4TextViews = new ArrayList<>();
        row4TextViews.add(intakeRow30);
        row4TextViews.add(intakeRow31);
        row4TextViews.add(intakeRow32);
        row4TextViews.add(intakeRow33);
        List<TextView> row5TextViews = new ArrayList<>();
        row5TextViews.add(intakeRow40);
        row5TextViews.add(intakeRow41);
        row5TextViews.add(intakeRow42);
        row5TextViews.add(intakeRow43);

        // Row n shows the n-th largest share with a fixed rank label. Each percent is rounded on
        // its own, so the shown values can miss 100 in total: three equal shares of 33.33 all
        // display as 33.
        setRow(row1TextViews, getTypeText(infoList.get(0).getType()), infoList.get(0).getIntakeSum(), String.valueOf(Math.round(infoList.get(0).getPortion())), "1");
        setRow(row2TextViews, getTypeText(infoList.get(1).getType()), infoList.get(1).getIntakeSum(), String.valueOf(Math.round(infoList.get(1).getPortion())), "2");
        setRow(row3TextViews, getTypeText(infoList.get(2).getType()), infoList.get(2).getIntakeSum(), String.valueOf(Math.round(infoList.get(2).getPortion())), "3");
        setRow(row4TextViews, getTypeText(infoList.get(3).getType()), infoList.get(3).getIntakeSum(), String.valueOf(Math.round(infoList.get(3).getPortion())), "4");
        setRow(row5TextViews, getTypeText(infoList.get(4).getType()), infoList.get(4).getIntakeSum(), String.valueOf(Math.round(infoList.get(4).getPortion())), "5");

        recommendTextView = findViewById(R.id.recommendIntakeTextView);
        cumulativeTextView = findViewById(R.id.cumulativeIntakeTextView);
        shortageTextView = findViewById(R.id.shortageTextView);
        achiveTextView = findViewById(R.id.achiveTextView);

        // 권장 taken
        long recommendDrinkTaken = HomeActivity.calculateRecommendDrinkOfDay(user) * duration ;
        // 누적 taken = drinkloggedtaken + 1일 식사 수분량 * 일수
        long cumulativeTaken = HomeActivity.calculateDrinkIntakeFromDrink(realm.copyFromRealm(realmResults)) + HomeActivity.calculateDrinkIntakeFromMealCountOfDay(user) * duration;
        // The recommended total is the per-day recommendation times the elapsed days. The
        // cumulative total adds the logged drinks, taken from detached copies of the query
        // results, to the per-day water from meals times the same day count, so both totals cover
        // the same period.
        recommendTextView.setText(String.format(milliliterTextTemplate, recommendDrinkTaken));
        cumulativeTextView.setText(String.format(Locale.getDefault(), milliliterTextTemplate, cumulativeTaken));
        // 부족 taken
        long shortageTaken = recommendDrinkTaken - cumulativeTaken;
        // When intake meets or exceeds the recommendation, the difference is zero or negative, and
        // a fixed text is shown instead of an amount.
        String shortageTakenStr = shortageTaken <= 0 ? "없음" : String.format(Locale.getDefault(), milliliterTextTemplate, shortageTaken);
        shortageTextView.setText(shortageTakenStr);
        // 달성률 = 누적 / 권장 *100
        double achivePercent = calculateAchievementRate(cumulativeTaken, recommendDrinkTaken);

        // Math.round of a double yields a long, which matches %d, and %% prints a literal percent
        // sign: 1500 ml against 2000 ml shows "75%".
        achiveTextView.setText(String.format(Locale.getDefault(), "%1$d%%", Math.round(achivePercent)));

        // Every Realm read, including the copy passed to HomeActivity, finishes before the
        // instance is closed.
        realm.close();

    }

    // 음료 type별 섭취량
    @NonNull
    private List<DrinkStaticInfo> getDrinkStaticInfos(List<Drink> watersList, List<Drink> teasList, List<Drink> juicesList, List<Drink> ionsList, List<Drink> caffeinesList, int waterIntake, int teaIntake, int juiceIntake, int ionIntake, int caffeineDrinkIntake) {
        // 음료섭취율 = 음료섭취량(ml) * 100 / 음료섭취총량(ml)

        double waterPercent;
        // Each share is a type's sum times 100 divided by the sum of all five types, worked in
        // double so that it keeps its fraction: water 600, tea 200, juice 200 and the rest 0 give
        // 60, 20 and 20.
        double teaPercent;
        double juicePercent;
        double ionPercent;
        double caffeinePercent;

        // A zero total would make each division 0/0, which is NaN, so in that case every share is
        // set to 0.
        if (waterIntake + teaIntake + juiceIntake + ionIntake + caffeineDrinkIntake != 0) {
            waterPercent = (((double)waterIntake) * 100) / ((double) waterIntake + (double)teaIntake + (double)juiceIntake + (double)ionIntake + (double)caffeineDrinkIntake );
            teaPercent = (((double)teaIntake) * 100) / ((double) waterIntake + (double)teaIntake + (double)juiceIntake + (double)ionIntake + (double)caffeineDrinkIntake );
            juicePercent = (((double)juiceIntake) * 100) / ((double) waterIntake + (double)teaIntake + (double)juiceIntake + (double)ionIntake + (double)caffeineDrinkIntake );
            ionPercent = (((double)ionIntake) * 100) / ((double) waterIntake + (double)teaIntake + (double)juiceIntake + (double)ionIntake + (double)caffeineDrinkIntake );
            caffeinePercent = (((double)caffeineDrinkIntake) * 100) / ((double) waterIntake + (double)teaIntake + (double)juiceIntake + (double)ionIntake + (double)caffeineDrinkIntake );
        }
        else {
            waterPercent = 0;
            teaPercent = 0;
            juicePercent = 0;
            ionPercent = 0;
            caffeinePercent = 0;
        }
        List<DrinkStaticInfo> infoList = new ArrayList<>();
        // The order of these additions decides how tied shares are ranked after the stable sort in
        // onCreate.
        infoList.add(new DrinkStaticInfo(watersList, DrinkType.WATER, waterPercent, waterIntake));
        infoList.add(new DrinkStaticInfo(teasList, DrinkType.TEA, teaPercent, teaIntake));
        infoList.add(new DrinkStaticInfo(juicesList, DrinkType.JUICE, juicePercent, juiceIntake));

        infoList.add(new DrinkStaticInfo(ionsList, DrinkType.ION_DRINK, ionPercent, ionIntake));
        infoList.add(new DrinkStaticInfo(caffeinesList, DrinkType.CAFFEINE_DRINK, caffeinePercent, caffeineDrinkIntake));
        return infoList;
    }

    /**
     * The long is divided by a double, so the result keeps its fraction instead of being cut to an
     * integer. A cumulative value of 0 returns 0 directly, which also covers a recommendation of
     * 0.
     */
    public static double calculateAchievementRate(long cumulativeTaken, double recommendDrinkTaken) {
        return cumulativeTaken != 0 ? (cumulativeTaken / recommendDrinkTaken * 100) : 0;
    }

    /**
     * The rank is passed in as text rather than read from DrinkStaticInfo, and the percent arrives
     * already rounded, so only the "%" sign is appended here.
     */
    private void setRow(List<TextView> textViews, String name, int intake, String percent, String rank) {
        textViews.get(0).setText(name);
        textViews.get(1).setText(String.format(milliliterTextTemplate, intake));
        textViews.get(2).setText(percent + "%");
        textViews.get(3).setText(rank);
    }

    /**
     * Maps each of the five drink types to its display string resource; any other value falls back
     * to the water text.
     */
    private String getTypeText(DrinkType type) {
        String restTypeText;
        switch (type) {
            case WATER:
                restTypeText = getString(R.string.drink_water);
                break;
            case TEA:
                restTypeText = getString(R.string.analyze_intake_type_tea);
                break;
            case JUICE:
                restTypeText = getString(R.string.drink_juice);
                break;
            case ION_DRINK:
                restTypeText = getString(R.string.drink_ion);
                break;
            case CAFFEINE_DRINK:
                restTypeText = getString(R.string.drink_caffeine_one_line);
                break;

            default:
                restTypeText = getString(R.string.drink_water);
        }
        return restTypeText;
    }

    private long getDateBetween(Date startDate, Date endDate) {
        // Measures from the start of the creation day rather than from the creation time itself.
        Calendar date = BrivovikDate.getStartOfDay(startDate);

        long diff = endDate.getTime() - date.getTime().getTime();
        // toDays truncates, so 2 days and 14 hours count as 2.
        return TimeUnit.MILLISECONDS.toDays(diff);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the drink-graph screen instead, and super is not called for it, so
        // the default back handling does not run.
        if(keyCode == KeyEvent.KEYCODE_BACK) {

            goDrinkGraphActivity();

            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void goHomeActivity() {
        // Finishing right after starting the next screen removes this one from the back stack, so
        // returning from there does not show this summary again.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void goDrinkGraphActivity() {
        Intent intent = new Intent(this, DrinkGraphActivity.class);
        startActivity(intent);
        finish();
    }
}
