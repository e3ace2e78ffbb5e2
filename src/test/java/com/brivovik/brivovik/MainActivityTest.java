/*
 * Drives the launch screen under Robolectric and checks where it sends the user once the splash
 * delay is over. With no current user it goes to user setup, with a stored current user it goes
 * home, and with an unreadable Realm data file it goes to setup with an empty store. Each test
 * builds MainActivity, advances the main looper by MainActivity.SPLASH_EXPOSE_MILLS so the delayed
 * start runs, then reads the started intent from the activity's shadow. The stored-user cases need
 * TestUsers.enrollCurrent to run before the activity, or the application's onCreate, reads the
 * store.
 */
package com.brivovik.brivovik;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.brivovik.brivovik.domain.user.User;
import com.brivovik.brivovik.domain.user.UserContext;
import com.brivovik.brivovik.user.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashShowsVersionThenOpensRegistration() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String version = ((TextView) activity.findViewById(R.id.textViewVersion)).getText().toString();
        assertEquals("Ver 1.0", version);

        // Advancing the main looper by exactly the splash time releases the posted start. Without
        // this, getNextStartedActivity returns null and next.getComponent() throws.
        ShadowLooper.idleMainLooper(MainActivity.SPLASH_EXPOSE_MILLS, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserSettingActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default shows only if the extra is missing, so this assert tells a missing extra
        // apart from a passed 0.
        assertEquals(0L, next.getLongExtra("userId", -1));
        // Opening the setup screen with the same intent checks that it can start from what the
        // splash passed.
        Robolectric.buildActivity(UserSettingActivity.class, next).setup();
        System.out.println("Started: splash \"" + version + "\", then " + next.getComponent().getShortClassName());
    }

    @Test
    public void storedCurrentUserOpensHome() {
        TestUsers.enrollCurrent(0, "Mina");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowLooper.idleMainLooper(MainActivity.SPLASH_EXPOSE_MILLS, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    @Test
    public void unreadableDataFileIsDeletedAndAppStartsEmpty() throws IOException {
        // A user is stored and made current first, so there is data in the store and an id in
        // UserContext before the file is overwritten.
        TestUsers.enrollCurrent(0, "Mina");
        BrivovikApplication app = (BrivovikApplication) RuntimeEnvironment.getApplication();
        // Writing plain text over the file at files dir plus REALM_FILE_NAME replaces whatever
        // Realm stored there with bytes it cannot open.
        File data = new File(app.getFilesDir(), BrivovikApplication.REALM_FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(data)) {
            out.write("not a realm".getBytes());
        }

        // Running the application's startup again on the broken file has to delete it rather than
        // fail, which the next assert checks.
        app.onCreate();
        assertFalse(data.exists());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(MainActivity.SPLASH_EXPOSE_MILLS, TimeUnit.MILLISECONDS);
        assertEquals(UserSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Id 0 was set above, yet UserContext now reports -1, so the reset clears the current user
        // along with the file.
        assertEquals(-1L, new UserContext(app).getUserId());
        // The default Realm now opens on a new empty file, so no User is found.
        Realm realm = Realm.getDefaultInstance();
        assertNull(realm.where(User.class).findFirst());
        realm.close();
    }
}
