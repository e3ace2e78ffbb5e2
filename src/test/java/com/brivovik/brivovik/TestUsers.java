/*
 * Builds a fixed user and stores it through UserService.enrollUser, the same path the app uses.
 * enrollCurrent also writes the id to UserContext, which screens read to choose whose records to
 * show, so it must run before the screen is built.
 */
package com.brivovik.brivovik;

import com.brivovik.brivovik.domain.user.User;
import com.brivovik.brivovik.domain.user.UserContext;
import com.brivovik.brivovik.domain.user.UserSex;
import com.brivovik.brivovik.user.UserService;

import org.robolectric.RuntimeEnvironment;

/**
 * Stores users as the app does, through UserService, and makes one the current user.
 */
public final class TestUsers {

    private TestUsers() {
    }

    /** A 60 kg user with 3 meals a day, stored and made current. */
    public static User enrollCurrent(long userId, String name) {
        User user = enroll(userId, name);
        new UserContext(RuntimeEnvironment.getApplication()).setUserId(userId);
        return user;
    }

    public static User enroll(long userId, String name) {
        User user = new User();
        user.setUserId(userId);
        user.setName(name);
        user.setSex(UserSex.FEMALE);
        user.setAge(30);
        user.setHeight(165);
        // The 60 kg in the comment above is stored as 60000, so weight is kept in grams.
        user.setWeight(60000);
        user.setMealCounts(3);
        // The returned user is what enrollUser gives back, not the local object built above.
        return new UserService().enrollUser(user);
    }
}
