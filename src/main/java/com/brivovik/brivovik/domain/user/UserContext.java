/*
 * Reads and writes the current user's id and name in one private preferences file, so every screen
 * with a Context sees the same user.
 */
package com.brivovik.brivovik.domain.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The current user, kept in the "com.brivovik" preferences file. -1 means no registered user.
 */
public class UserContext {

    private SharedPreferences sharedPreferences;

    public UserContext(Context context) {
        sharedPreferences = context.getSharedPreferences("com.brivovik", Context.MODE_PRIVATE);
    }

    public long getUserId() {
        // Returns -1 until setUserId has stored a value.
        return sharedPreferences.getLong("userId", -1L);
    }

    public void setUserId(long userId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("userId", userId);
        // apply updates the in-memory value at once and writes it to disk in the background.
        editor.apply();
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userName", userName);
        editor.apply();
    }
}
