/*
 * Robolectric tests for the home screen. The first test seeds Realm with readings, drinks and
 * makeup spread over yesterday, today and two users, then checks the figures the screen shows. The
 * second checks that each menu button and each analyze dialog item starts its screen. The third
 * checks where the home screen sends the user after a restore, and that a later restore still
 * takes effect. Each test builds a fresh HomeActivity only after its data is in place.
 */
package com.brivovik.brivovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivovik.brivovik.analyze.drink.DrinkGraphActivity;
import com.brivovik.brivovik.analyze.measure.MeasureAnalyzeActivity;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.backup.RealmDataBackup;
import com.brivovik.brivovik.domain.drink.Drink;
import com.brivovik.brivovik.domain.drink.DrinkType;
import com.brivovik.brivovik.domain.makeup.Makeup;
import com.brivovik.brivovik.domain.makeup.MakeupType;
import com.brivovik.brivovik.domain.moisture.FacialPart;
import com.brivovik.brivovik.domain.moisture.SkinMoisture;
import com.brivovik.brivovik.domain.user.User;
import com.brivovik.brivovik.domain.user.UserContext;
import com.brivovik.brivovik.drink.DrinkActivity;
import com.brivovik.brivovik.history.HistoryTimeTableActivity;
import com.brivovik.brivovik.makeup.MakeupActivity;
import com.brivovik.brivovik.measure.MeasureActivity;
import com.brivovik.brivovik.setting.SettingListActivity;
import com.brivovik.brivovik.user.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final long HOUR = 3600_000L;
    /**
     * Midnight at the start of today, in millis. today + n * HOUR with n below 24 falls on today,
     * and today - HOUR falls on yesterday; the seed data uses this to split the two days.
     */
    private final long today = BrivovikDate.getStartOfDay(Calendar.getInstance()).getTimeInMillis();

    @Test
    public void showsTodaysLatestReadingsIntakeAndMakeupCount() {
        TestUsers.enrollCurrent(0, "Kim");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The left cheek has two readings today; the later one, 40 at 09:00, is expected to win
        // over 10 at 08:00.
        reading(realm, 0L, FacialPart.LEFT_CHEEK, 10, today + 8 * HOUR);
        reading(realm, 0L, FacialPart.LEFT_CHEEK, 40, today + 9 * HOUR);
        reading(realm, 0L, FacialPart.FOREHEAD, 50, today + 8 * HOUR);
        // Yesterday's 99 on the forehead must be ignored, which leaves 50.
        reading(realm, 0L, FacialPart.FOREHEAD, 99, today - HOUR);
        // User 1's 99 must be ignored, which leaves user 0's 60 for the right cheek.
        reading(realm, 1L, FacialPart.RIGHT_CHEEK, 99, today + 8 * HOUR);
        reading(realm, 0L, FacialPart.RIGHT_CHEEK, 60, today + 7 * HOUR);
        drink(realm, DrinkType.WATER, 500, today + HOUR);
        drink(realm, DrinkType.TEA, 200, today + HOUR);
        // Yesterday's juice, like yesterday's makeup below, is outside today and must not be
        // counted.
        drink(realm, DrinkType.JUICE, 100, today - HOUR);
        makeup(realm, today + HOUR);
        makeup(realm, today + 2 * HOUR);
        makeup(realm, today - HOUR);
        // The createObject calls in the helpers need this open write transaction. The commit makes
        // the rows visible to Realm instances opened afterwards.
        realm.commitTransaction();
        realm.close();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals("40%", text(home, R.id.leftCheekText));
        assertEquals("50%", text(home, R.id.foreheadText));
        assertEquals("60%", text(home, R.id.rightCheeckText));
        // The overall figure is the mean of the three latest readings, (40 + 50 + 60) / 3 = 50,
        // shown without a percent sign.
        assertEquals("50", text(home, R.id.moisturePercentTextView));
        TextView face = home.findViewById(R.id.faceIconTextView);
        assertEquals(R.drawable.ic_home_face_2, shadowOf(face.getCompoundDrawables()[1]).getCreatedFromResId());
        // 500 ml water (tea is not counted) + 3 meals x 300; 60000 g x 33 / 1000
        assertEquals("1,400 / 1,980ml", text(home, R.id.drinkCounterTextView));
        // Two makeup entries fall today; the one at today - HOUR is excluded.
        assertEquals(home.getString(R.string.main_template_number, 2L), text(home, R.id.makeupCountText));
    }

    @Test
    public void menuButtonsAndAnalyzeDialogOpenTheirScreens() {
        TestUsers.enrollCurrent(0, "Kim");
        int[] buttons = {R.id.measureMoistureButton, R.id.drinkButton, R.id.makeupButton,
                R.id.historyButton, R.id.settingButton};
        Class<?>[] screens = {MeasureActivity.class, DrinkActivity.class, MakeupActivity.class,
                HistoryTimeTableActivity.class, SettingListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each button gets a fresh HomeActivity, so the started intent read next comes from
            // that click alone.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(buttons[i]).performClick();
            assertOpened(home, screens[i]);
        }

        Class<?>[] analyses = {MeasureAnalyzeActivity.class, DrinkGraphActivity.class};
        for (int i = 0; i < analyses.length; i++) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.analyzeButton).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Position and id are both i: item 0 is expected to open MeasureAnalyzeActivity and
            // item 1 DrinkGraphActivity.
            dialog.getListView().performItemClick(null, i, i);
            assertOpened(home, analyses[i]);
        }
    }

    @Test
    public void missingUserGoesToRegistrationAndLeavesStoreFreeForRestore() {
        TestUsers.enrollCurrent(0, "Kim");
        RealmDataBackup backup = new RealmDataBackup(RuntimeEnvironment.getApplication());
        backup.backup();
        // Takes the first name in the external files dir, which assumes the backup just written is
        // the only file there.
        String backupName = RuntimeEnvironment.getApplication().getExternalFilesDir(null).list()[0];
        TestUsers.enrollCurrent(1, "Lee");
        // Restores the store saved while user 0 was enrolled, after user 1 has been enrolled.
        backup.restore(backupName);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The home screen is expected to start UserSettingActivity with userId 0 and to leave the
        // stored current user at -1.
        assertEquals(UserSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0L, next.getLongExtra("userId", -1));
        assertEquals(-1L, new UserContext(home).getUserId());

        // After the home screen has run, a second restore must still take effect: the record for
        // user 1 added now is gone afterwards.
        TestUsers.enroll(1, "Lee");
        backup.restore(backupName);
        Realm realm = Realm.getDefaultInstance();
        assertNull(realm.where(User.class).equalTo("userId", 1L).findFirst());
        realm.close();
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Also sets up the target screen with the captured intent, so the test fails if that
        // screen fails to start.
        Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Must run inside the caller's write transaction, as must drink and makeup; those two always
     * use user 0, and makeup always uses LOTION.
     */
    private static void reading(Realm realm, Long userId, FacialPart part, int point, long at) {
        SkinMoisture sm = realm.createObject(SkinMoisture.class);
        sm.setUserId(userId);
        sm.setFacialPart(part);
        sm.setMoisturePoint(point);
        sm.setCreatedAt(new Date(at));
    }

    private static void drink(Realm realm, DrinkType type, int intake, long at) {
        Drink drink = realm.createObject(Drink.class);
        drink.setUserId(0L);
        drink.setType(type);
        drink.setIntake(intake);
        drink.setEatDateTime(new Date(at));
    }

    private static void makeup(Realm realm, long at) {
        Makeup makeup = realm.createObject(Makeup.class);
        makeup.setUserId(0L);
        makeup.setType(MakeupType.LOTION);
        makeup.setUseDateTime(new Date(at));
    }
}
