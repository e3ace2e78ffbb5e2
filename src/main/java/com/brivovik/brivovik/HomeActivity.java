/*
 * Builds the home screen for the current user from today's Realm records and sends the user on to
 * the other screens. onCreate looks up the user whose id UserContext holds. If there is none, it
 * resets the stored id to -1 and opens registration. Otherwise it shows the latest moisture
 * reading for each facial part, their mean as a percentage with a matching face icon, the profile
 * picture, today's drink intake against a recommendation and today's makeup count, then closes the
 * Realm. Each navigation button starts its screen and finishes this one. The static helpers do the
 * intake and recommendation arithmetic.
 */
package com.brivovik.brivovik;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.brivovik.brivovik.analyze.drink.DrinkGraphActivity;
import com.brivovik.brivovik.analyze.measure.MeasureAnalyzeActivity;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.analyze.measure.MeasureService;
import com.brivovik.brivovik.domain.drink.Drink;
import com.brivovik.brivovik.domain.makeup.Makeup;
import com.brivovik.brivovik.domain.moisture.SkinMoisture;
import com.brivovik.brivovik.domain.user.User;
import com.brivovik.brivovik.domain.user.UserContext;
import com.brivovik.brivovik.drink.DrinkActivity;
import com.brivovik.brivovik.history.HistoryTimeTableActivity;
import com.brivovik.brivovik.makeup.MakeupActivity;
import com.brivovik.brivovik.measure.MeasureActivity;
import com.brivovik.brivovik.setting.SettingListActivity;
import com.brivovik.brivovik.user.UserSettingActivity;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HomeActivity extends AppCompatActivity {

    private Button analyzeButton;
    private Button measureButton;
    private Button drinkButton;
    private Button settingButton;
    private Button historyButton;
    private Button makeupButton;

    private TextView dateTextView;
    private TextView leftCheekText;
    private TextView foreheadText;
    private TextView rightCheekText;
    private TextView makeupCountText;
    private TextView drinkCounterTextView;
    private TextView faceIconTextView;
    private TextView moisturePercentTextView;
    private ImageView homeProfilePictureView;

    /**
     * Created in onCreate; gives the stored user id and is reset to -1 when that user is missing.
     */
    private UserContext userContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        userContext = new UserContext(this);

        homeProfilePictureView = findViewById(R.id.HomeProfilePictureView);
        dateTextView = findViewById(R.id.homeDateTextView);
        leftCheekText = findViewById(R.id.leftCheekText);
        foreheadText = findViewById(R.id.foreheadText);
        rightCheekText = findViewById(R.id.rightCheeckText);
        makeupCountText = findViewById(R.id.makeupCountText);
        drinkCounterTextView = findViewById(R.id.drinkCounterTextView);
        faceIconTextView = findViewById(R.id.faceIconTextView);
        moisturePercentTextView = findViewById(R.id.moisturePercentTextView);
        analyzeButton = findViewById(R.id.analyzeButton);
        measureButton = findViewById(R.id.measureMoistureButton);
        drinkButton = findViewById(R.id.drinkButton);
        settingButton = findViewById(R.id.settingButton);
        historyButton = findViewById(R.id.historyButton);
        makeupButton = findViewById(R.id.makeupButton);

        // Used both for the date label and as the anchor of the start-to-end-of-day range that
        // every query below filters on.
        Calendar today = Calendar.getInstance(Locale.getDefault());
        String dateText = BrivovikDate.getDateText(today);
        dateTextView.setText(dateText);

        // One instance serves every query; it stays open until the copies and the makeup count are
        // done, and it is closed on both the early-return path and the normal path.
        Realm realm = Realm.getDefaultInstance();
        User user = realm.where(User.class).equalTo("userId", userContext.getUserId()).findFirst();
        // if user data not exists, redirect to user register page.
        if (user == null) {
            realm.close();
            // -1 marks "no registered user", the same value MainActivity checks at startup.
            userContext.setUserId(-1L);
            Intent intent = new Intent(this, UserSettingActivity.class);
            intent.putExtra("userId", 0L);
            startActivity(intent);
            // finish plus return stops the rest of onCreate, which would otherwise dereference the
            // null user.
            finish();
            return;
        }


        // Skin Moisture
        Calendar start = BrivovikDate.getStartOfDay(today);
        Calendar end = BrivovikDate.getEndOfDay(today);
        // Sorted newest first, so the first element of each per-part list below is that part's
        // latest reading today.
        RealmResults<SkinMoisture> rawAllData =
                realm.where(SkinMoisture.class).equalTo("userId", user.getUserId())
                        .between("createdAt", start.getTime(), end.getTime())
                        .findAllSorted("createdAt", Sort.DESCENDING);

        // filter by type
        List<SkinMoisture> leftCheekData = new ArrayList<>();
        List<SkinMoisture> foreheadData = new ArrayList<>();
        List<SkinMoisture> rightCheekData = new ArrayList<>();
        // Readings whose facial part matches none of the three cases are left out of every list.
        for (SkinMoisture sm : rawAllData) {
            switch (sm.getFacialPart()) {
                case FOREHEAD:
                    foreheadData.add(sm);
                    break;
                case LEFT_CHEEK:
                    leftCheekData.add(sm);
                    break;
                case RIGHT_CHEEK:
                    rightCheekData.add(sm);
                    break;
            }
        }

        // Each label shows only the latest reading for its part, or 0% when that part has none
        // today.
        setMoistureTextOrDefaultValue(leftCheekText, leftCheekData);
        setMoistureTextOrDefaultValue(foreheadText, foreheadData);
        setMoistureTextOrDefaultValue(rightCheekText, rightCheekData);

        float moistureMean = MeasureService.calculateMoistureMean(leftCheekData, foreheadData, rightCheekData);
        // Math.round turns the float mean into a whole percent; for example, 47.5 becomes 48.
        int moisturePercent = Math.round(moistureMean);

        moisturePercentTextView.setText(String.valueOf(moisturePercent));
        int faceDrawableId;
        // Level indices 0 to 4 each pick their own face; any other index falls back to face 0.
        switch (MeasureActivity.getResultLevelIndex(moisturePercent)) {
            case 0:
                faceDrawableId = R.drawable.ic_home_face_0;
                break;
            case 1:
                faceDrawableId = R.drawable.ic_home_face_1;
                break;
            case 2:
                faceDrawableId = R.drawable.ic_home_face_2;
                break;
            case 3:
                faceDrawableId = R.drawable.ic_home_face_3;
                break;
            case 4:
                faceDrawableId = R.drawable.ic_home_face_4;
                break;
            default:
                faceDrawableId = R.drawable.ic_home_face_0;
        }
        // The face drawable goes in the top slot, above the view's text.
        faceIconTextView.setCompoundDrawablesWithIntrinsicBounds(0, faceDrawableId, 0, 0);

        if (!TextUtils.isEmpty(user.getProfilePicturePath())) {
            // The stored path is relative and is resolved under external storage
            // /Android/data/<package>/Files/.
            String profileImagePath = Environment.getExternalStorageDirectory() +
                    "/Android/data/" + getApplicationContext().getPackageName() +
                    "/Files/" + user.getProfilePicturePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // decodeFile returns null when the file is missing or cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(profileImagePath, options);
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            roundedBitmapDrawable.setAntiAlias(true);
            roundedBitmapDrawable.setCircular(true);

            homeProfilePictureView.setImageDrawable(roundedBitmapDrawable);
        }

        //Intake of Drinks
        List<Drink> drinkData =
                realm.copyFromRealm(
                        realm.where(Drink.class)
                                .equalTo("userId", user.getUserId())
                                .between("eatDateTime", start.getTime(), end.getTime())
                                .findAll());

        // drinkData was copied out of Realm and holds only drinks whose eatDateTime falls within
        // today.
        int drinkIntake = calculateDrinkIntakeOfDay(drinkData, user);
        // copyFromRealm hands the helper a detached User object.
        int recommendIntake = calculateRecommendDrinkOfDay(realm.copyFromRealm(user));

        // The %,d pattern adds locale grouping; for example, 2300 shows as 2,300 in an English
        // locale.
        drinkCounterTextView.setText(String.format("%1$,d / %2$,dml", drinkIntake, recommendIntake));

        //Make Up Count
        long makeupCount = realm.where(Makeup.class).equalTo("userId", user.getUserId())
                .between("useDateTime", start.getTime(), end.getTime())
                .count();
        // makeupCount counts only Makeup rows for this user with useDateTime inside today; count
        // runs without loading the objects.
        String makeupCounterText = getString(R.string.main_template_number);
        makeupCountText.setText(String.format(makeupCounterText, makeupCount));


        // Closing here is safe for the rest of onCreate because drinkData and the user were copied
        // out and the other values are plain numbers and strings.
        realm.close();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatDialogTheme);
        alertDialog.setTitle(getString(R.string.menu_analyze));
        String[] items = {getString(R.string.menu_modal_measure_record), getString(R.string.menu_modal_intake_record), getString(R.string.btn_cancel)};
        // Index 0 opens the measurement analysis and index 1 opens the drink graph, each finishing
        // this screen; index 2, the cancel item, only dismisses.
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent measureAnalyzeScreen = new Intent(HomeActivity.this, MeasureAnalyzeActivity.class);
                        startActivity(measureAnalyzeScreen);
                        finish();
                        break;
                    case 1:
                        Intent analyzeScreen = new Intent(HomeActivity.this, DrinkGraphActivity.class);
                        startActivity(analyzeScreen);
                        finish();
                        break;
                    default:
                        dialog.dismiss();
                }

            }
        });
        // Created once here and shown again on every analyze tap; final so the listener below can
        // capture it.
        final AlertDialog analyzeDialog = alertDialog.create();


        analyzeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyzeDialog.show();
            }
        });

        // Like each navigation button below, this starts its screen and then finishes this
        // activity, so the back stack no longer holds this home instance.
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent historyScreen = new Intent(HomeActivity.this, HistoryTimeTableActivity.class);
                startActivity(historyScreen);
                finish();
            }
        });

        measureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent measureScreen = new Intent(HomeActivity.this, MeasureActivity.class);
                startActivity(measureScreen);
                finish();
            }
        });

        drinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent drinkScreen = new Intent(HomeActivity.this, DrinkActivity.class);
                startActivity(drinkScreen);
                finish();
            }
        });

        makeupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent makeupScreen = new Intent(HomeActivity.this, MakeupActivity.class);
                startActivity(makeupScreen);
                finish();
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingScreen = new Intent(HomeActivity.this, SettingListActivity.class);
                startActivity(settingScreen);
                finish();
            }
        });

    }

    /**
     * Adds counted drinks to a per-meal allowance; for example, 800 ml of water and 3 meals give
     * 800 + 900 = 1700.
     */
    public static int calculateDrinkIntakeOfDay(List<Drink> drinkData, User user) {
        return calculateDrinkIntakeFromDrink(drinkData)
                + calculateDrinkIntakeFromMealCountOfDay(user);
    }

    /**
     * Only WATER, JUICE and ION_DRINK add their intake; TEA and CAFFEINE_DRINK add nothing, and
     * any other type is logged and adds nothing. An empty list gives 0.
     */
    public static int calculateDrinkIntakeFromDrink(List<Drink> drinkData) {
        int drinkIntake = 0;
        for (Drink drink : drinkData) {
            switch (drink.getType()) {
                case WATER:
                case JUICE:
                case ION_DRINK:
                    drinkIntake += drink.getIntake();
                    break;
                case TEA:
                case CAFFEINE_DRINK:
                    // this is not counted drink type.
                    break;
                default:
                    // unexpected case. calculate with zero intake.
                    Log.e("drink", "onCreate: unknown drink type :" + drink);
                    break;
            }
        }
        return drinkIntake;
    }

    /**
     * Counts 300 for each meal; for example, 3 meals give 900.
     */
    public static int calculateDrinkIntakeFromMealCountOfDay(User user) {
        int drinkIntake = 0;
        // in every mealtime, consuming 300 ml water.
        drinkIntake += user.getMealCounts() * 300;
        return drinkIntake;
    }


    /**
     * Multiplies weight by 33, then uses integer division by 1000, which drops the fraction; for
     * example, weight 60 gives 1980 / 1000 = 1.
     */
    public static int calculateRecommendDrinkOfDay(User user) {
        // calc recommended drink count.
        int recommendDrink = user.getWeight() * 33;
        return recommendDrink / 1000;
    }

    /**
     * Shows the first element, which the caller's newest-first sort makes the latest reading, as
     * for example "45%"; an empty list shows "0%". In the format, %% prints a literal percent
     * sign.
     */
    public static void setMoistureTextOrDefaultValue(TextView textView, List<SkinMoisture> measureData) {
        if (measureData.size() > 0) {
            String moistureText = String.format("%1$d%%", measureData.get(0).getMoisturePoint());
            textView.setText(moistureText);
        } else {
            // default value
            textView.setText(String.format("%1$d%%", 0));
        }
    }

}
