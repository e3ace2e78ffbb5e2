/*
 * Screen for the drink-water alarm settings: an on/off switch, a sound switch, start and end time
 * buttons and an interval picker. Each control is loaded from AlarmContext in onCreate and writes
 * back to it when changed. Time and interval changes then call enrollAlarmIfIsOn, which
 * reschedules through AlarmManagerAdapter only while the alarm switch is on. Turning the switch on
 * or off schedules or cancels the alarm, and the adapter records that on/off state itself. The
 * back key and both header buttons leave by starting another screen and finishing this one.
 */
package com.brivovik.brivovik.alarm;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.components.BrivovikDate;
import com.brivovik.brivovik.databinding.ActivityAlarmBinding;
import com.brivovik.brivovik.setting.SettingListActivity;

import java.util.Calendar;
import java.util.Locale;

public class AlarmActivity extends AppCompatActivity {

    private AlarmContext alarmContext;

    private TimePickerDialog fromTimePickerDialog;
    private TimePickerDialog toTimePickerDialog;
    private String[] intervalPickerDisplayedValues;
    /**
     * Position in intervalPickerDisplayedValues, kept in step with the stored interval index. The
     * same position selects the minutes in AlarmContext, so index 1 shows "1" plus the hour unit
     * and means 60 minutes.
     */
    private int intervalValueSelectedIdx;

    private ActivityAlarmBinding binding;

    /**
     * Shared by both header buttons, which are told apart by view id; any other id is ignored.
     */
    private View.OnClickListener headerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alarmBackButton:
                    goSettingListActivity();
                    break;
                case R.id.alarmHomeButton:
                    goHomeActivity();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /**
         * Basic Layout
         */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        // Built before the stored index is read below, because the interval button's text is
        // looked up in this array.
        intervalPickerDisplayedValues = makeIntervalDisplayedValues();

        /**
         * View Binding
         */
        binding = DataBindingUtil.setContentView(this, R.layout.activity_alarm);

        binding.alarmBackButton.setOnClickListener(headerButtonListener);
        binding.alarmHomeButton.setOnClickListener(headerButtonListener);

        /**
         * Get current alarm setting
         */
        alarmContext = new AlarmContext(this);
        // The stored index is used directly as an array position, so it must stay within 0 to 4,
        // the five entries built by makeIntervalDisplayedValues.
        intervalValueSelectedIdx = alarmContext.getIntervalIndex();
        // Both switches are set here, before their change listeners are attached further down, so
        // restoring saved state does not schedule, cancel or write anything.
        binding.alarmSwitch.setChecked(alarmContext.isAlarmOn());
        binding.alarrmSoundSwitch.setChecked(alarmContext.isAlarmSoundOn());
        binding.fromButton.setText(alarmContext.getStartAtText());
        binding.toButton.setText(alarmContext.getEndAtText());
        binding.intervalButton.setText(intervalPickerDisplayedValues[intervalValueSelectedIdx]);


        binding.fromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the time currently shown on the button, not the one it was
                // built with. fromTimePickerDialog is assigned later in onCreate, and a click can
                // only arrive after onCreate has returned.
                Calendar calendar = BrivovikDate.getInstanceFromTimeText(binding.fromButton.getText().toString());
                fromTimePickerDialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                fromTimePickerDialog.show();
            }
        });

        binding.toButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the start button, but with the end time text and its own dialog.
                Calendar calendar = BrivovikDate.getInstanceFromTimeText(binding.toButton.getText().toString());
                toTimePickerDialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                toTimePickerDialog.show();
            }
        });

        binding.intervalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every click, and its picker starts at the current
                // selection.
                final Dialog dialog = new Dialog(AlarmActivity.this);
                dialog.setTitle("TimeInterval");
                dialog.setContentView(R.layout.layout_number_picker);

                final NumberPicker picker = dialog.findViewById(R.id.numberPicker1);
                final View button1 = dialog.findViewById(R.id.button1);
                final View button2 = dialog.findViewById(R.id.button2);

                picker.setMinValue(0);
                // Picker values are indexes 0 to length - 1, shown through the labels set below.
                // Wrapping is off, so the list stops at both ends.
                picker.setMaxValue(intervalPickerDisplayedValues.length - 1);
                picker.setValue(intervalValueSelectedIdx);
                picker.setDisplayedValues(intervalPickerDisplayedValues);
                picker.setWrapSelectorWheel(false);

                // button1 confirms. It updates the label, the field and the stored preference
                // before rescheduling, so enrollAlarmIfIsOn already sees the new interval. button2
                // only closes the dialog.
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        binding.intervalButton.setText(intervalPickerDisplayedValues[picker.getValue()]);

                        intervalValueSelectedIdx = picker.getValue();
                        alarmContext.setIntervalIndex(picker.getValue());
                        enrollAlarmIfIsOn();
                        dialog.dismiss();
                    }
                });

                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // On schedules the next alarm and off cancels it. AlarmManagerAdapter stores isAlarmOn in
        // both cases, so this listener writes no preference itself.
        binding.alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    setAlarm();
                }
                else {
                    cancelAlarm();
                }
            }
        });


        // Only the dialogs' first hour and minute come from this; each button click resets them
        // from the button text before showing.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        fromTimePickerDialog = new TimePickerDialog(
                this,
                R.style.HoloLightDatePickerDialogTheme,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Today's date with the picked hour and minute. It is used only to format
                        // the text that is shown, stored and later parsed back when scheduling.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        String timeText = BrivovikDate.toTimeText(calendar);
                        binding.fromButton.setText(timeText);
                        alarmContext.setStartAtText(timeText);
                        // Reschedules with the new start time only while the alarm switch is on;
                        // otherwise the time is just saved.
                        enrollAlarmIfIsOn();
                    }
                },
                calendar.get(Calendar.HOUR),
                calendar.get(Calendar.MINUTE),
                true
        );

        // Only stores the flag. notifyTimeToDrink reads it each time it builds a notification, so
        // no rescheduling is needed.
        binding.alarrmSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    alarmContext.setIsAlarmSoundOn(true);
                } else {
                    alarmContext.setIsAlarmSoundOn(false);
                }
            }
        });

        toTimePickerDialog = new TimePickerDialog(
                this,
                R.style.HoloLightDatePickerDialogTheme,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        String timeText = BrivovikDate.toTimeText(calendar);
                        binding.toButton.setText(timeText);
                        alarmContext.setEndAtText(timeText);
                        enrollAlarmIfIsOn();
                    }
                },
                calendar.get(Calendar.HOUR),
                calendar.get(Calendar.MINUTE),
                true
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the settings list and finishes this screen instead of running the default
        // back handling.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goSettingListActivity();
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The order must match the minutes table in AlarmContext (30, 60, 120, 180, 240), so a
     * position here means the same position there.
     */
    private String[] makeIntervalDisplayedValues() {
        String minuteUnit = getString(R.string.alarm_label_interval_unit_minute);
        String hourUnit = getString(R.string.alarm_label_interval_unit_hour);
        return new String[] {
            "30" + minuteUnit,
            "1" + hourUnit,
            "2" + hourUnit,
            "3" + hourUnit,
            "4" + hourUnit
        };
    }

    /**
     * Called after a setting changes. The switch state, not the stored flag, decides whether to
     * reschedule.
     */
    private void enrollAlarmIfIsOn() {
        if(binding.alarmSwitch.isChecked()) {
            setAlarm();
        }
    }

    /**
     * Takes the times from the button texts, which mirror what was stored. Each schedule uses the
     * same PendingIntent, so it replaces the pending alarm instead of adding another one.
     */
    private void setAlarm() {
        AlarmManagerAdapter.setNextAlarm(
                this,
                binding.fromButton.getText().toString(),
                binding.toButton.getText().toString(),
                intervalValueSelectedIdx
        );
    }

    /**
     * Removes the pending alarm and stores isAlarmOn as false, which also stops the receiver from
     * rescheduling.
     */
    private void cancelAlarm() {
        AlarmManagerAdapter.cancelDrinkWaterNotificationAlarm(this);
    }

    /**
     * Both navigation helpers finish this activity, so it does not stay in the back stack behind
     * the new screen.
     */
    private void goSettingListActivity() {
        startActivity(new Intent(this, SettingListActivity.class));
        finish();
    }

    private void goHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
