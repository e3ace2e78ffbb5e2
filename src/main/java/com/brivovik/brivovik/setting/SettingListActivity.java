/*
 * Shows the settings menu, whose three rows open the user, backup and alarm screens. Every way
 * out, including the back key and both header buttons, starts the next activity and then calls
 * finish, so this menu never stays on the back stack. Leaving through the back key or a header
 * button opens HomeActivity. The user id from UserContext is passed on only to the user settings
 * screen.
 */
package com.brivovik.brivovik.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.alarm.AlarmActivity;
import com.brivovik.brivovik.backup.DataBackupActivity;
import com.brivovik.brivovik.databinding.ActivitySettingListBinding;
import com.brivovik.brivovik.domain.user.UserContext;
import com.brivovik.brivovik.user.UserSettingActivity;

public class SettingListActivity extends AppCompatActivity {

    private UserContext userContext;
    private ActivitySettingListBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list);

        // Used only to read the user id passed on to the user settings screen.
        userContext = new UserContext(this);

        // The listeners below are set on the views from this binding, so they belong to the layout
        // shown at this point.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting_list);

        binding.settingListBackButton.setOnClickListener(headerButtonListener);
        binding.settingListHomeButton.setOnClickListener(headerButtonListener);

        binding.userSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goUserSettingActivity();
            }
        });

        binding.backupSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackupActivity();
            }
        });

        binding.alarmSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goAlarmActivity();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens HomeActivity and finishes this screen instead of just popping it, so back
        // always lands on home.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHomeActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private View.OnClickListener headerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The back and home header buttons both lead to HomeActivity.
            switch (view.getId()) {
                case R.id.settingListBackButton:
                    goHomeActivity();
                    break;
                case R.id.settingListHomeButton:
                    goHomeActivity();
                    break;
            }
        }
    };

    private void goUserSettingActivity() {
        Intent intent = new Intent(SettingListActivity.this, UserSettingActivity.class);
        // The user settings screen receives the user id as the "userId" extra.
        intent.putExtra("userId", userContext.getUserId());

        startActivity(intent);
        // Finishing here means pressing back on the next screen does not return to this menu.
        this.finish();
    }

    private void goBackupActivity() {
        Intent intent = new Intent(SettingListActivity.this, DataBackupActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void goAlarmActivity() {
        Intent intent = new Intent(SettingListActivity.this, AlarmActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void goHomeActivity() {
        Intent intent = new Intent(SettingListActivity.this, HomeActivity.class);
        startActivity(intent);
        this.finish();
    }
}
