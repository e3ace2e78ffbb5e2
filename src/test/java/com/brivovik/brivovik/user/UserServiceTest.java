/*
 * Checks that enrolling stores a user with create and modified dates and hands back a detached
 * copy. It also checks that updateUser writes changed fields but keeps the stored creation date.
 */
package com.brivovik.brivovik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.domain.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

    @Test
    public void enrollStoresWithDatesAndUpdateKeepsCreateAt() {
        User enrolled = TestUsers.enroll(1, "Mina");
        // A detached copy: readable after the service closed its Realm, and not the stored object.
        assertNotNull(enrolled.getCreateAt());
        assertNotNull(enrolled.getModifiedAt());
        enrolled.setName("changed");
        // Renaming the copy leaves the stored name as enrolled.
        assertEquals("Mina", stored(1).getName());

        Date created = enrolled.getCreateAt();
        // The copy's creation date is moved to the epoch, and the stored user must still carry the
        // original date after the update.
        enrolled.setCreateAt(new Date(0));
        new UserService().updateUser(enrolled);
        User stored = stored(1);
        assertEquals("changed", stored.getName());
        assertEquals(created, stored.getCreateAt());
    }

    private static User stored(long userId) {
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm detaches the user so its fields stay readable after the Realm is closed.
        User user = realm.copyFromRealm(realm.where(User.class).equalTo("userId", userId).findFirst());
        realm.close();
        return user;
    }
}
