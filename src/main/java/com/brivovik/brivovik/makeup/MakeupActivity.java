/*
 * Records one makeup use for the current user: exactly one of four type toggles is chosen, a name
 * is typed, and a date and time are picked through dialogs whose chosen values live only as the
 * text of the date and time buttons. On confirm, that text is parsed back into a Calendar and a
 * Makeup object is written in a Realm transaction, then HomeActivity is started. The back button,
 * home button, cancel button and hardware back key all lead to HomeActivity and finish this
 * screen, and cancel writes nothing.
 */
package com.brivovik.brivovik.makeup;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.domain.makeup.Makeup;
import com.brivovik.brivovik.domain.makeup.MakeupType;
import com.brivovik.brivovik.domain.user.UserContext;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MakeupActivity extends AppCompatActivity {
    private Button dateButton;
    private Button timeButton;
    private Button confirmButton;
    private Button cancelButton;

    private ToggleButton makeupLotionButton;
    private ToggleButton makeupSkinButton;
    private ToggleButton makeupFacialMaskButton;
    private ToggleButton makeupEtcButton;
    /**
     * The four type toggles in fixed order. Both the exclusivity listener and getMakeUpType
     * iterate this list, so a new type needs an entry here and a case in getMakeUpType.
     */
    private List<ToggleButton> toggleButtonList;

    private ImageView headerMakeupBackButton;
    private ImageView makeupHeaderHomeButton;

    private EditText nameInput;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    /**
     * Built in onCreate; supplies the user id stored with each saved record.
     */
    private UserContext userContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_makeup);
        userContext = new UserContext(this);

        headerMakeupBackButton = findViewById(R.id.headerMakeupBackButton);
        makeupHeaderHomeButton = findViewById(R.id.makeupHeaderHomeButton);

        nameInput = findViewById(R.id.nameInput);
        confirmButton = findViewById(R.id.confirmButton);
        cancelButton = findViewById(R.id.cancelButton);

        makeupLotionButton = findViewById(R.id.makeupLotionButton);
        makeupSkinButton = findViewById(R.id.makeupSkinButton);
        makeupFacialMaskButton = findViewById(R.id.makeupFacialMaskButton);
        makeupEtcButton = findViewById(R.id.makeupEtcButton);

        toggleButtonList = new ArrayList<>();
        toggleButtonList.add(makeupLotionButton);
        toggleButtonList.add(makeupSkinButton);
        toggleButtonList.add(makeupFacialMaskButton);
        toggleButtonList.add(makeupEtcButton);

        // One listener serves both header icons and dispatches on view id; both ids go home.
        View.OnClickListener backHomeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.headerMakeupBackButton:
                    case R.id.makeupHeaderHomeButton:
                        goHomeActivity();
                        break;
                    default:
                        break;
                }
            }
        };

        headerMakeupBackButton.setOnClickListener(backHomeClickListener);
        makeupHeaderHomeButton.setOnClickListener(backHomeClickListener);

        // Makes the toggles act as a radio group. Example: Lotion is checked and the user taps
        // Skin, so Skin's callback unchecks Lotion, FacialMask and Etc. Each of those re-enters
        // here with isChecked false while not pressed, so they stay off. If the user taps the
        // already checked Skin, it unchecks while pressed and is forced back on, so one type
        // always stays selected.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    for(ToggleButton e : toggleButtonList) {
                        if(buttonView.equals(e)) {
                            continue;
                        }
                        e.setChecked(false);
                    }
                }

                if(!isChecked && buttonView.isPressed()) {
                    buttonView.setChecked(true);
                }
            }
        };

        // The listener is attached before the default selection, so that first check also runs
        // through the exclusivity logic.
        for(ToggleButton e : toggleButtonList) {
            e.setOnCheckedChangeListener(checkedChangeListener);
        }

        // Lotion is the default type when the screen opens.
        makeupLotionButton.setChecked(true);

        dateButton = findViewById(R.id.dateButton);
        timeButton = findViewById(R.id.timeButton);

        // One snapshot of the current moment seeds both button texts and the date dialog's
        // starting values.
        Calendar now = Calendar.getInstance(Locale.getDefault());

        dateButton.setText(BrivovikDate.toDateText(now));

        // The button text holds the chosen date. The picker is reset from it on every open, so the
        // text must round-trip through BrivovikDate. datePickerDialog is assigned below, before
        // any click can reach this.
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button viewButton = (Button) v;
                Calendar tempTime = BrivovikDate.getInstanceFromDateText(viewButton.getText().toString());
                // Calendar.MONTH is zero-based, the same as DatePicker expects, so the month
                // passes through unchanged.
                datePickerDialog.getDatePicker().updateDate(tempTime.get(Calendar.YEAR), tempTime.get(Calendar.MONTH), tempTime.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });


        datePickerDialog = new DatePickerDialog(this, R.style.HoloLightDatePickerDialogTheme
                , new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only year, month and day are replaced on a fresh Calendar; its time fields are
                // never shown because only the date text is kept.
                Calendar now = Calendar.getInstance(Locale.getDefault());
                now.set(year, month, dayOfMonth);
                dateButton.setText(BrivovikDate.toDateText(now));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        timeButton.setText(BrivovikDate.toTimeText(now));

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button viewButton = (Button) v;
                Calendar tempTime = BrivovikDate.getInstanceFromTimeText(viewButton.getText().toString());
                // HOUR_OF_DAY (0-23) is used because the dialog is built in 24-hour mode by the
                // final true argument.
                timePickerDialog.updateTime(tempTime.get(Calendar.HOUR_OF_DAY), tempTime.get(Calendar.MINUTE));
                timePickerDialog.show();
            }
        });

        timePickerDialog = new TimePickerDialog(this, R.style.HoloLightDatePickerDialogTheme
                , new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute are set; the date part of this Calendar is discarded since
                // only the time text is kept.
                Calendar now = Calendar.getInstance();
                now.set(Calendar.HOUR_OF_DAY, hourOfDay);
                now.set(Calendar.MINUTE, minute);
                timeButton.setText(BrivovikDate.toTimeText(now));
            }
        }, now.get(Calendar.HOUR)
                , now.get(Calendar.MINUTE)
                , true);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeActivity = new Intent(MakeupActivity.this, HomeActivity.class);
                startActivity(homeActivity);
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every value is read on the UI thread before the transaction and captured as
                // final so the anonymous Transaction can use it.
                final long userId = userContext.getUserId();
                final MakeupType makeupType = getMakeUpType();
                final String name = nameInput.getText().toString();
                final CharSequence date = dateButton.getText();
                final CharSequence time = timeButton.getText();
                // Date and time are kept as separate button texts and merged here; both must be in
                // the formats BrivovikDate produced.
                final Calendar useDatetimeCalendar = BrivovikDate.getInstanceFromDateTimeText(date.toString(), time.toString());

                // A Realm is opened per click and closed after the write; executeTransaction runs
                // synchronously on this thread, so close happens after the commit.
                Realm realm = Realm.getDefaultInstance();

                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Setters on the managed object write straight into the open transaction;
                        // modifiedAt records the save moment, separate from the user-chosen
                        // useDateTime.
                        Makeup makeup = realm.createObject(Makeup.class);
                        makeup.setUserId(userId);
                        makeup.setType(makeupType);
                        makeup.setName(name);
                        makeup.setUseDateTime(useDatetimeCalendar.getTime());
                        makeup.setModifiedAt(new Date());
                    }
                });

                realm.close();

                // finish() after starting home keeps this screen out of the back stack, so back
                // cannot return to an already saved form.
                Intent homeActivity = new Intent(MakeupActivity.this, HomeActivity.class);
                startActivity(homeActivity);
                finish();
            }
        });
    }

    /**
     * The back key is routed home like the on-screen buttons; every other key gets default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                goHomeActivity();
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Scans every toggle and keeps the last checked one, which with the radio listener is the only
     * one. Example: Skin checked returns SKIN. If none is checked, it logs and falls back to ETC,
     * and an unknown id also yields ETC.
     */
    private MakeupType getMakeUpType() {
        ToggleButton checkedButton = null;
        for(ToggleButton e : toggleButtonList) {
            if (e.isChecked()) {
                checkedButton = e;
            }
        }

        if( checkedButton == null){
            Log.e("MakeupActivity", "getMakeUpType: illegalState there are no checked type");
            return MakeupType.ETC;
        }

        switch (checkedButton.getId()) {
            case R.id.makeupEtcButton:
                return MakeupType.ETC;
            case R.id.makeupFacialMaskButton:
                return MakeupType.FACIAL_MASK;
            case R.id.makeupLotionButton:
                return MakeupType.LOTION;
            case R.id.makeupSkinButton:
                return MakeupType.SKIN;
            default:
                return MakeupType.ETC;
        }
    }

    /**
     * Starts a fresh HomeActivity and finishes this one, so this screen does not remain behind it.
     */
    private void goHomeActivity() {
        Intent homeActivity = new Intent(this, HomeActivity.class);
        startActivity(homeActivity);
        finish();
    }
}
