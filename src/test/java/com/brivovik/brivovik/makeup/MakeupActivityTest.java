/*
 * Drives MakeupActivity under Robolectric as a user would: date and time pickers, the type toggles
 * and the name field, then confirm, after which the stored Makeup is read from the default Realm.
 * One test checks that the picked time, name and current user are stored and HomeActivity is
 * started; the other that a facial mask chosen through the toggles is the type stored.
 * TestUsers.enrollCurrent sets the user id the stored record must carry.
 */
package com.brivovik.brivovik.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.makeup.Makeup;
import com.brivovik.brivovik.domain.makeup.MakeupType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MakeupActivityTest {

    @Test
    public void confirmStoresLotionAtChosenTimeAndOpensHome() {
        // User id 1 becomes current, so the stored Makeup must carry 1.
        TestUsers.enrollCurrent(1, "Kim");
        MakeupActivity activity = Robolectric.buildActivity(MakeupActivity.class).setup().get();
        Button date = activity.findViewById(R.id.dateButton);
        Button time = activity.findViewById(R.id.timeButton);
        // The buttons open on the current date and time; a two-minute window allows for the clock
        // moving on during setup.
        long shown = BrivovikDate.getInstanceFromDateTimeText(date.getText().toString(), time.getText().toString()).getTimeInMillis();
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 120_000);

        date.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 11 must be stored as month 12.
        datePicker.updateDate(2024, 11, 31);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button handler is posted to the main looper, so idling runs it before the
        // time dialog is opened.
        shadowOf(Looper.getMainLooper()).idle();
        time.performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 21 checks the time is kept in 24-hour form.
        timePicker.updateTime(21, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.nameInput)).setText("Night cream");
        // No type toggle was touched, yet lotion is expected to be stored.
        activity.findViewById(R.id.confirmButton).performClick();

        Realm realm = Realm.getDefaultInstance();
        Makeup makeup = realm.where(Makeup.class).findFirst();
        // getUserId returns a Long here, so the expected value is boxed to compare by equals.
        assertEquals(Long.valueOf(1), makeup.getUserId());
        assertEquals(MakeupType.LOTION, makeup.getType());
        assertEquals("Night cream", makeup.getName());
        // Formatting the stored time with the button helpers shows the picked time was saved
        // rather than the opening time.
        assertEquals("2024-12-31 21:30", BrivovikDate.toDateText(makeup.getUseDateTime()) + " " + BrivovikDate.toTimeText(makeup.getUseDateTime()));
        realm.close();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneTypeStaysCheckedAndIsStored() {
        TestUsers.enrollCurrent(0, "Kim");
        MakeupActivity activity = Robolectric.buildActivity(MakeupActivity.class).setup().get();
        ToggleButton lotion = activity.findViewById(R.id.makeupLotionButton);
        ToggleButton mask = activity.findViewById(R.id.makeupFacialMaskButton);
        // Choosing the mask must clear the lotion toggle.
        mask.performClick();
        assertFalse(lotion.isChecked());
        // A ToggleButton flips on each click, so after two clicks the mask stays checked only if
        // the activity keeps the chosen type checked.
        mask.setPressed(true);
        mask.performClick();
        assertTrue(mask.isChecked());

        // Confirm runs with the name field untouched, and a Makeup is still expected to be stored.
        activity.findViewById(R.id.confirmButton).performClick();
        Realm realm = Realm.getDefaultInstance();
        assertEquals(MakeupType.FACIAL_MASK, realm.where(Makeup.class).findFirst().getType());
        realm.close();
    }
}
