/*
 * Checks the backup screen. Backup writes one copy of the Realm data, named with a 14-digit stamp,
 * into the app's external files dir. Restore lists the files there in a dialog and replaces the
 * live data with the chosen one. Failures show fixed toast texts that the tests match exactly.
 * chooseBackup opens the restore dialog and clicks its first item, so each test leaves a single
 * file in that folder.
 */
package com.brivovik.brivovik.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.domain.user.User;
import com.brivovik.brivovik.user.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class DataBackupActivityTest {

    @Test
    public void restoreBringsBackTheDataOfTheBackup() {
        User ann = TestUsers.enrollCurrent(0, "Ann");
        DataBackupActivity activity = Robolectric.buildActivity(DataBackupActivity.class).setup().get();

        activity.findViewById(R.id.backupButton).performClick();
        String[] files = activity.getExternalFilesDir(null).list();
        assertEquals(1, files.length);
        // The file name itself is the assert message, so a mismatch shows what was written.
        assertTrue(files[0], files[0].matches("brivovik_\\d{14}\\.data"));

        // Both changes come after the backup: a rename and a second user. The restore has to undo
        // both.
        ann.setName("Changed");
        new UserService().updateUser(ann);
        TestUsers.enroll(1, "Bob");

        chooseBackup(activity);

        Realm realm = Realm.getDefaultInstance();
        List<User> users = realm.copyFromRealm(realm.where(User.class).findAll());
        realm.close();
        // Only the backed-up state is left: one user, with the old name.
        assertEquals(1, users.size());
        assertEquals("Ann", users.get(0).getName());
    }

    @Test
    public void unreadableBackupToastsRestoreFailed() throws Exception {
        DataBackupActivity activity = Robolectric.buildActivity(DataBackupActivity.class).setup().get();
        // A file holding text, not Realm data, is still listed, so picking it reaches the restore
        // and fails.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(null), "brivovik_1.data"))) {
            out.write("not a realm".getBytes());
        }
        chooseBackup(activity);
        assertEquals("Realm File Restore Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupThatCantBeWrittenOrRestoreOfAGoneFileToastsFailed() throws Exception {
        TestUsers.enrollCurrent(0, "Ann");
        DataBackupActivity activity = Robolectric.buildActivity(DataBackupActivity.class).setup().get();
        File backups = activity.getExternalFilesDir(null);
        // a plain file where the backup folder should be, as when storage is gone
        backups.delete();
        backups.createNewFile();
        activity.findViewById(R.id.backupButton).performClick();
        assertEquals("Backup Failed", ShadowToast.getTextOfLatestToast());

        backups.delete();
        // getExternalFilesDir creates the folder again when it is missing, so the next backup
        // succeeds.
        activity.getExternalFilesDir(null);
        activity.findViewById(R.id.backupButton).performClick();
        activity.findViewById(R.id.restoreButton).performClick();
        // The dialog already lists the fresh backup; deleting the files before choosing leaves a
        // listed name with no file behind it.
        for (File backup : backups.listFiles()) {
            backup.delete();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("Realm File Restore Failed", ShadowToast.getTextOfLatestToast());
    }

    private static void chooseBackup(DataBackupActivity activity) {
        activity.findViewById(R.id.restoreButton).performClick();
        // The first item is chosen; with one file in the folder that is the only backup.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, 0, 0);
    }
}
