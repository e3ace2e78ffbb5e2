/*
 * Records a drink for the current user. One drink type is chosen from five toggle buttons that are
 * kept mutually exclusive, a name and an intake amount are typed in, and a date and time are
 * picked through dialogs. The date and time buttons' own texts hold the chosen values: the dialogs
 * write them, read them back when reopened, and the confirm handler parses them with BrivovikDate.
 * Confirm validates the inputs, stores a Drink for the user's id in a Realm transaction and
 * returns to HomeActivity. Cancel, both header buttons and the back key return there as well
 * without saving.
 */
package com.brivovik.brivovik.drink;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.drink.Drink;
import com.brivovik.brivovik.domain.drink.DrinkType;
import com.brivovik.brivovik.domain.user.UserContext;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DrinkActivity extends AppCompatActivity {
    private ImageButton drinkHeaderBackButton;
    private ImageButton drinkHeaderHomeButton;

    private EditText nameInput;
    private Button dateButton;
    private Button timeButton;
    private Button confirmButton;
    private Button cancelButton;

    private ToggleButton drinkWaterButton;
    private ToggleButton drinkTeaButton;
    private ToggleButton drinkJuiceButton;
    private ToggleButton drinkIonButton;
    private ToggleButton drinkCaffeineButton;

    /**
     * Holds the five type toggles in a fixed order; the checked-change listener and getDrinkType
     * both walk it.
     */
    private List<ToggleButton> toggleButtonList;

    private UserContext userContext;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink);

        // Supplies the user id that the confirm handler stamps on the new Drink.
        userContext = new UserContext(this);

        drinkHeaderBackButton = findViewById(R.id.drinkHeaderBackButton);
        drinkHeaderHomeButton = findViewById(R.id.drinkHeaderHomeButton);
        nameInput = findViewById(R.id.nameInput);
        confirmButton = findViewById(R.id.confirmButton);
        cancelButton = findViewById(R.id.cancelButton);
        drinkWaterButton = findViewById(R.id.drinkWaterButton);
        drinkTeaButton = findViewById(R.id.drinkTeaButton);
        drinkJuiceButton = findViewById(R.id.drinkJuiceButton);
        drinkIonButton = findViewById(R.id.drinkIonButton);
        drinkCaffeineButton = findViewById(R.id.drinkCaffeineButton);

        toggleButtonList = new ArrayList<>();
        toggleButtonList.add(drinkWaterButton);
        toggleButtonList.add(drinkTeaButton);
        toggleButtonList.add(drinkJuiceButton);
        toggleButtonList.add(drinkIonButton);
        toggleButtonList.add(drinkCaffeineButton);

        // The back and home header buttons do the same thing, opening HomeActivity and finishing
        // this screen.
        View.OnClickListener backHomeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.drinkHeaderBackButton:
                        goHomeActivity();
                        break;

                    case R.id.drinkHeaderHomeButton:
                        goHomeActivity();
                        break;

                    default:
                        break;
                }
            }
        };

        drinkHeaderBackButton.setOnClickListener(backHomeListener);
        drinkHeaderHomeButton.setOnClickListener(backHomeListener);

        // Kept as a final local because only the confirm listener below reads it.
        final EditText intakeInput = findViewById(R.id.intakeInput);
        dateButton = findViewById(R.id.dateButton);
        timeButton = findViewById(R.id.timeButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DrinkActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every input is read at click time, so the values saved are whatever the fields
                // and button texts show at that moment.
                final long userId = userContext.getUserId();
                final DrinkType drinkType = getDrinkType();
                final String name = nameInput.getText().toString();
                Editable intakeEditable = intakeInput.getText();
                CharSequence dateCharSequence = dateButton.getText();
                CharSequence timeCharSequence = timeButton.getText();

                // The date and time buttons get text later in onCreate, so in practice only an
                // empty name or intake trips this check.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(intakeEditable)
                        || TextUtils.isEmpty(dateCharSequence) || TextUtils.isEmpty(timeCharSequence)) {
                    Toast.makeText(getApplicationContext(), "값을 입력 해 주세요", Toast.LENGTH_SHORT).show();
                    return;
                }

                // An intake too large for an int is refused like an empty one.
                final Integer intake;
                try {
                    // Also refuses text such as "12a", while a signed value such as "-5" parses
                    // and is accepted.
                    intake = Integer.valueOf(intakeEditable.toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "값을 입력 해 주세요", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stored moment combines both button texts, for example the date text from
                // dateButton plus the time text from timeButton, into one Calendar.
                final Calendar eatDateTimeCalendar = BrivovikDate.getInstanceFromDateTimeText(dateCharSequence.toString(), timeCharSequence.toString());

                // executeTransaction runs the block synchronously, so the Realm can be closed
                // right after it returns.
                Realm realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Drink drink = realm.createObject(Drink.class);
                        drink.setUserId(userId);
                        drink.setType(drinkType);
                        drink.setName(name);
                        drink.setIntake(intake);
                        // eatDateTime is the user-chosen moment, while modifiedAt below is the
                        // time of saving.
                        drink.setEatDateTime(eatDateTimeCalendar.getTime());
                        drink.setModifiedAt(new Date());
                    }
                });

                realm.close();

                Intent intent = new Intent(DrinkActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Keeps exactly one drink type checked at a time
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (ToggleButton button : toggleButtonList) {
                        if (buttonView.equals(button)) {
                            continue;
                        }
                        button.setChecked(false);
                    }
                }
                // A user tap on the already checked button would leave no type selected, so a
                // pressed button that turns unchecked is checked again. Tapping tea a second time
                // therefore keeps tea selected.
                if (!isChecked && buttonView.isPressed()) {
                    buttonView.setChecked(true);
                }
            }
        };

        drinkWaterButton.setOnCheckedChangeListener(checkedChangeListener);
        drinkTeaButton.setOnCheckedChangeListener(checkedChangeListener);
        drinkJuiceButton.setOnCheckedChangeListener(checkedChangeListener);
        drinkIonButton.setOnCheckedChangeListener(checkedChangeListener);
        drinkCaffeineButton.setOnCheckedChangeListener(checkedChangeListener);
        // Set after the listeners are attached, so water starts as the only checked type and
        // getDrinkType always finds a selection.
        drinkWaterButton.setChecked(true);

        // One snapshot of now gives the initial date and time texts and the date dialog's starting
        // values.
        final Calendar today = Calendar.getInstance(Locale.getDefault());
        dateButton.setText(BrivovikDate.toDateText(today));
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence charSequence = ((Button) v).getText();

                Calendar calendar = BrivovikDate.getInstanceFromDateText(charSequence.toString());
                // datePickerDialog is only assigned further down, but this runs on a click after
                // onCreate has finished, so the field is set by then. The dialog opens at the date
                // the button currently shows.
                datePickerDialog.getDatePicker().updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        datePickerDialog = new DatePickerDialog(DrinkActivity.this, R.style.HoloLightDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                // Only the date part matters here, because toDateText turns the calendar into the
                // text the confirm handler parses later. The month arrives zero-based from
                // DatePicker, the same as Calendar expects.
                calendar.set(year, month, dayOfMonth);
                dateButton.setText(BrivovikDate.toDateText(calendar));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        timeButton.setText(BrivovikDate.toTimeText(today));
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence charSequence = ((Button) v).getText();

                Calendar calendar = BrivovikDate.getInstanceFromTimeText(charSequence.toString());
                timePickerDialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                timePickerDialog.show();
            }
        });
        // Whatever starting time is passed here is replaced on each open, because the click
        // handler calls updateTime with the time parsed from the button text.
        timePickerDialog = new TimePickerDialog(DrinkActivity.this, R.style.HoloLightDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only the hour and minute set here feed toTimeText; the rest of this calendar is
                // ignored.
                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                timeButton.setText(BrivovikDate.toTimeText(calendar));
            }
        }, today.get(Calendar.HOUR), today.get(Calendar.MINUTE), true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key goes home through goHomeActivity instead of the superclass's back
            // handling.
            case KeyEvent.KEYCODE_BACK:
                goHomeActivity();
                return false;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Finishing removes this screen, so returning from HomeActivity cannot land back on a
     * half-filled form.
     */
    private void goHomeActivity() {
        Intent intent = new Intent(DrinkActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private DrinkType getDrinkType() {
        // If more than one button were checked, the last one in list order would win; the listener
        // keeps exactly one checked.
        ToggleButton toggleButton = null;
        for (ToggleButton button : toggleButtonList) {
            if (button.isChecked()) {
                toggleButton = button;
            }
        }

        // Maps each toggle's view id to its DrinkType; an id not listed here yields null.
        switch (toggleButton.getId()) {
            case R.id.drinkTeaButton:
                return DrinkType.TEA;
            case R.id.drinkJuiceButton:
                return DrinkType.JUICE;
            case R.id.drinkIonButton:
                return DrinkType.ION_DRINK;
            case R.id.drinkCaffeineButton:
                return DrinkType.CAFFEINE_DRINK;
            case R.id.drinkWaterButton:
                return DrinkType.WATER;
            default:
                return null;
        }
    }
}
