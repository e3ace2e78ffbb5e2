package com.brivovik.brivovik;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.brivovik.brivovik.user.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashShowsVersionThenOpensRegistration() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Ver 1.0", ((TextView) activity.findViewById(R.id.textViewVersion)).getText().toString());

        ShadowLooper.idleMainLooper(MainActivity.SPLASH_EXPOSE_MILLS, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0L, next.getLongExtra("userId", -1));
        Robolectric.buildActivity(UserSettingActivity.class, next).setup();
    }
}
