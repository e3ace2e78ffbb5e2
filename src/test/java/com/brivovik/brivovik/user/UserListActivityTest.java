/*
 * Tests the five-slot user list against users stored in Realm. Slot n shows the user whose id is
 * n-1, or an empty-slot label, and the current user's select button is highlighted. Select buttons
 * open the profile form, and delete removes a user with all their records after a confirm dialog.
 * storeUsers seeds users 0, 2 and 4, makes 2 current, gives 0 and 2 serials and one drink, makeup
 * and reading each, so deletes can be checked through counts.
 */
package com.brivovik.brivovik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.TestRecords;
import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.domain.drink.Drink;
import com.brivovik.brivovik.domain.drink.DrinkType;
import com.brivovik.brivovik.domain.makeup.Makeup;
import com.brivovik.brivovik.domain.makeup.MakeupType;
import com.brivovik.brivovik.domain.moisture.FacialPart;
import com.brivovik.brivovik.domain.moisture.SkinMoisture;
import com.brivovik.brivovik.domain.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {

    @Before
    public void storeUsers() {
        // enroll hands back a copy rather than the stored object, so the serial set on it is
        // stored only through withSerial's updateUser.
        withSerial(TestUsers.enroll(0, "Ann"), "X0");
        withSerial(TestUsers.enrollCurrent(2, "Cara"), "X2");
        TestUsers.enroll(4, "Eve");
        TestRecords.store(realm -> {
            for (long userId : new long[]{0, 2}) {
                TestRecords.drink(realm, userId, DrinkType.WATER, 200, new Date());
                TestRecords.makeup(realm, userId, MakeupType.LOTION, new Date());
                TestRecords.reading(realm, userId, FacialPart.FOREHEAD, 40, new Date());
            }
        });
    }

    @Test
    public void usersFillTheirSlotsAndSelectOpensProfileWithLastSerial() {
        UserListActivity activity = Robolectric.buildActivity(UserListActivity.class).setup().get();
        // Ids 0, 2 and 4 fill slots 1, 3 and 5, while slots 2 and 4 have no user and show the
        // empty-slot text.
        assertEquals("Ann|빈 슬롯|Cara|빈 슬롯|Eve", TestRecords.texts(activity, R.id.UsernameTextView01,
                R.id.UsernameTextView02, R.id.UsernameTextView03, R.id.UsernameTextView04, R.id.UsernameTextView05));
        // Current user 2 sits in slot 3, so that select button carries the positive drawable and
        // slot 1's does not.
        assertEquals(R.drawable.profile_change_select_positive, selectDrawable(activity, R.id.profileSelectButton03));
        assertNotEquals(R.drawable.profile_change_select_positive, selectDrawable(activity, R.id.profileSelectButton01));

        // Slot 2 is empty, yet selecting it opens the form for userId 1, the id that slot maps to.
        // The form's serial field is expected to hold X2, the serial stored last in storeUsers.
        activity.findViewById(R.id.profileSelectButton02).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserSettingActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1L, profile.getLongExtra("userId", -1));
        UserSettingActivity form = Robolectric.buildActivity(UserSettingActivity.class, profile).setup().get();
        assertEquals("X2", ((EditText) form.findViewById(R.id.serialInput)).getText().toString());
    }

    @Test
    public void deleteAsksThenRemovesUserWithRecordsButNotTheCurrentUser() {
        UserListActivity activity = Robolectric.buildActivity(UserListActivity.class).setup().get();
        confirmDelete(activity, R.id.profileDeleteButton01);
        assertEquals("complete", ShadowToast.getTextOfLatestToast());
        // Deleting user 0 ends by starting an activity with userId 2, the current user's id.
        assertEquals(2L, shadowOf(activity).getNextStartedActivity().getLongExtra("userId", -1));
        // User 0 and its drink, makeup and reading rows are gone, while user 2 keeps one of each.
        assertEquals("0 0 0 0|1 1 1 1", counts(0) + "|" + counts(2));

        // A fresh activity shows the list after the first delete. Slot 3 holds current user 2,
        // whose delete is refused with a toast and leaves all four counts at 1.
        activity = Robolectric.buildActivity(UserListActivity.class).setup().get();
        confirmDelete(activity, R.id.profileDeleteButton03);
        assertEquals("현재 사용 중인 사용자는 삭제할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("1 1 1 1", counts(2));
    }

    /**
     * Writes the serial back through UserService because the user from TestUsers is not the stored
     * object.
     */
    private static void withSerial(User user, String serial) {
        user.setSerialNumber(serial);
        new UserService().updateUser(user);
    }

    private static int selectDrawable(UserListActivity activity, int id) {
        // getCreatedFromResId gives the drawable resource the button's image was loaded from, so
        // it can be compared with R.drawable ids.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void confirmDelete(UserListActivity activity, int deleteButton) {
        activity.findViewById(deleteButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("이 사용자를 삭제하시겠습니까?", title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper so that anything the confirm triggered has run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user, drink, makeup and reading counts stored for userId. */
    private static String counts(long userId) {
        Realm realm = Realm.getDefaultInstance();
        String counts = realm.where(User.class).equalTo("userId", userId).count() + " "
                + realm.where(Drink.class).equalTo("userId", userId).count() + " "
                + realm.where(Makeup.class).equalTo("userId", userId).count() + " "
                + realm.where(SkinMoisture.class).equalTo("userId", userId).count();
        // Closed only after every count is in the string, since the queries need the open
        // instance.
        realm.close();
        return counts;
    }
}
