/*
 * Drives DrinkActivity under Robolectric as a user would: choose a drink type with the toggles,
 * set date and time through the picker dialogs, type name and intake, and confirm. The stored
 * Drink is then read back from the default Realm and the next started activity is checked. The
 * second test leaves name or intake empty and expects a toast, no stored Drink and no move to
 * another screen. TestUsers.enrollCurrent sets the user whose id the stored Drink must carry.
 */
package com.brivovik.brivovik.drink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.brivovik.brivovik.domain.drink.Drink;
import com.brivovik.brivovik.domain.drink.DrinkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class DrinkActivityTest {

    @Test
    public void confirmStoresChosenDrinkAndOpensHome() {
        // User id 2 becomes current, so the stored Drink must carry 2.
        TestUsers.enrollCurrent(2, "Kim");
        DrinkActivity activity = Robolectric.buildActivity(DrinkActivity.class).setup().get();
        Button date = activity.findViewById(R.id.dateButton);
        Button time = activity.findViewById(R.id.timeButton);
        // The buttons start on the current date and time; the text is parsed back and a two-minute
        // window allows for the clock moving on during setup.
        long shown = BrivovikDate.getInstanceFromDateTimeText(date.getText().toString(), time.getText().toString()).getTimeInMillis();
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 120_000);

        ToggleButton water = activity.findViewById(R.id.drinkWaterButton);
        ToggleButton juice = activity.findViewById(R.id.drinkJuiceButton);
        // A ToggleButton flips its state on every click, so after two clicks juice would end
        // unchecked unless the activity keeps the chosen type checked; the first click must
        // already clear water.
        juice.performClick();
        assertFalse(water.isChecked());
        juice.setPressed(true);
        juice.performClick();
        assertTrue(juice.isChecked());

        date.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 must show as 01 in the button text.
        datePicker.updateDate(2024, 0, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's handler is posted to the main looper, so idling runs it before the
        // time dialog is opened.
        shadowOf(Looper.getMainLooper()).idle();
        time.performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 19 checks the time is kept in 24-hour form, and minute 5 that it is zero-padded.
        timePicker.updateTime(19, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-01-15 19:05", date.getText() + " " + time.getText());

        ((EditText) activity.findViewById(R.id.nameInput)).setText("Orange");
        ((EditText) activity.findViewById(R.id.intakeInput)).setText("250");
        // Confirm is expected both to write the Drink and to start HomeActivity.
        activity.findViewById(R.id.confirmButton).performClick();

        Realm realm = Realm.getDefaultInstance();
        // Only one Drink is expected in the store, so the first found is the one just confirmed.
        Drink drink = realm.where(Drink.class).findFirst();
        assertEquals(2L, drink.getUserId());
        assertEquals(DrinkType.JUICE, drink.getType());
        assertEquals("Orange", drink.getName());
        // getIntake returns an Integer, so the expected value is boxed for the equals comparison.
        assertEquals(Integer.valueOf(250), drink.getIntake());
        // Formats the stored time with the same helpers the buttons use, showing the picked time
        // was saved rather than the opening time.
        assertEquals("2024-01-15 19:05", BrivovikDate.toDateText(drink.getEatDateTime()) + " " + BrivovikDate.toTimeText(drink.getEatDateTime()));
        realm.close();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNameOrIntakeToastsAndStoresNothing() {
        TestUsers.enrollCurrent(0, "Kim");
        // Each case leaves just one of the two fields empty, so each check is reached on its own.
        String[][] inputs = {{"", "250"}, {"Water", ""}};
        for (String[] input : inputs) {
            // A fresh activity per case keeps one case's input from reaching the next.
            DrinkActivity activity = Robolectric.buildActivity(DrinkActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.nameInput)).setText(input[0]);
            ((EditText) activity.findViewById(R.id.intakeInput)).setText(input[1]);
            // Cleared so the toast read below can only come from this click.
            ShadowToast.reset();
            activity.findViewById(R.id.confirmButton).performClick();

            assertEquals("값을 입력 해 주세요", ShadowToast.getTextOfLatestToast());
            // No next activity means the screen stays open after a refused confirm.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        Realm realm = Realm.getDefaultInstance();
        // Counted after both cases, so neither refused confirm may have written a Drink.
        assertEquals(0, realm.where(Drink.class).count());
        realm.close();
    }
}
