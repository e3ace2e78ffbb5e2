/*
 * Splash screen that shows the app version, then after SPLASH_EXPOSE_MILLS opens either
 * registration or home. A stored user id of -1 goes straight to the user setting screen. Otherwise
 * Realm is checked for any User; when there is none, the stored id is reset to -1 before
 * registration opens. HomeActivity opens only when a User is found. On every path this activity
 * finishes after the delay.
 */
package com.brivovik.brivovik;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivovik.brivovik.domain.user.User;
import com.brivovik.brivovik.domain.user.UserContext;
import com.brivovik.brivovik.user.UserSettingActivity;

import io.realm.Realm;

public class MainActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before leaving the splash, so 1.5 seconds.
     */
    public static final long SPLASH_EXPOSE_MILLS = 1500;
    UserContext userContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Stays empty if the package lookup fails, so the label then reads "Ver " with nothing
        // after it.
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(MainActivity.class.getCanonicalName(), "onCreate: get versionName error");
        }
        TextView textView = findViewById(R.id.textViewVersion);
        String versionText = String.format("Ver %s", versionName);
        textView.setText(versionText);

        userContext = new UserContext(this);

        // Created on the main thread, so the runnables posted below run there once the delay has
        // passed.
        Handler handler = new Handler();
        long userId = userContext.getUserId();
        if (userId == -1L) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, UserSettingActivity.class);
                    intent.putExtra("userId", 0L);
                    startActivity(intent);
                    finish();
                }
            }, SPLASH_EXPOSE_MILLS);
        } else {
            Realm realm = Realm.getDefaultInstance();
            // Any stored User counts here, whether or not its id matches the stored userId.
            User user = realm.where(User.class).findFirst();
            Log.i("TAG", "onCreate: " + user);
            if (user == null) {
                realm.close();
                userContext.setUserId(-1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, UserSettingActivity.class);
                        intent.putExtra("userId", 0L);

                        startActivity(intent);
                        finish();
                    }
                }, SPLASH_EXPOSE_MILLS);

                userContext.setUserId(-1);
            } else {
                // Closed before the delayed start, because only the null check needed the data.
                realm.close();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainActivity.this, HomeActivity.class));
                        finish();
                    }
                }, SPLASH_EXPOSE_MILLS);
            }
        }
    }
}
