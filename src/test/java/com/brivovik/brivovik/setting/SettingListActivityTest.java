/*
 * Checks with Robolectric that each settings entry starts its own screen, and that the header back
 * button, the header home button and the hardware back key each start HomeActivity. Every click
 * goes through clickOn on a newly built activity, so the intent read back can only come from that
 * click.
 */
package com.brivovik.brivovik.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.alarm.AlarmActivity;
import com.brivovik.brivovik.backup.DataBackupActivity;
import com.brivovik.brivovik.user.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingListActivityTest {

    @Test
    public void entriesOpenTheirScreensAndEveryExitGoesHome() {
        // User 3 is made current because the user entry is expected to pass the current user's id,
        // 3, as the userId extra.
        TestUsers.enrollCurrent(3, "Kim");
        Intent user = clickOn(R.id.userSetting);
        assertEquals(UserSettingActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(3L, user.getLongExtra("userId", -1));
        assertEquals(AlarmActivity.class.getName(), clickOn(R.id.alarmSetting).getComponent().getClassName());
        assertEquals(DataBackupActivity.class.getName(), clickOn(R.id.backupSetting).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), clickOn(R.id.settingListBackButton).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), clickOn(R.id.settingListHomeButton).getComponent().getClassName());

        SettingListActivity activity = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        // The back key goes straight to onKeyDown, skipping key dispatch, and the next activity
        // started must be HomeActivity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A new activity is built on each call, so no intent from an earlier click is still queued. If
     * the click starts nothing, getNextStartedActivity gives null and the caller's getComponent
     * throws.
     */
    private static Intent clickOn(int id) {
        SettingListActivity activity = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
