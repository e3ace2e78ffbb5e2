package com.brivovik.brivovik.domain.backup;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.brivovik.brivovik.BrivovikApplication;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.internal.IOException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Copies the default Realm to app-specific external storage, and copies such a file back over the
 * Realm file "brivovik.data" in internal storage.
 */
public class RealmDataBackup {

    private Context context;
    private static final String TAG = RealmDataBackup.class.getName();

    public RealmDataBackup(Context context) {
        this.context = context;
    }

    public void backup() {
        File exportRealmFileDir = context.getExternalFilesDir(null);

        // create a backup file
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The stamp has one-second resolution, so two backups in the same second share a name and
        // the later one replaces the earlier.
        String postfix = simpleDateFormat.format(new Date());
        String exportFileName = "brivovik_" + postfix + ".data";

        // This instance is closed at the end of backup(); every call to getDefaultInstance needs a
        // matching close.
        Realm realm = Realm.getDefaultInstance();
        String dbPath = realm.getPath();
        Log.d(TAG, "Realm DB Path = " + dbPath);

        try {
            // The old file is deleted first because writeCopyTo does not overwrite an existing
            // file.
            File exportRealmFile = new File(exportRealmFileDir, exportFileName);

            // remove any existing file with the same name
            exportRealmFile.delete();

            // copy current realm to exportRealmFile
            realm.writeCopyTo(exportRealmFile);

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            Toast.makeText(context, "Backup Failed", Toast.LENGTH_LONG).show();
            realm.close();
            return;
        }

        Toast.makeText(context, "Backup success", Toast.LENGTH_LONG).show();
        Log.d(TAG, "File exported to Path: " + context.getExternalFilesDir(null));
        realm.close();
    }

    /**
     * backupFileName is resolved in the same external files directory that backup() writes to, so
     * a name made by backup() can be passed unchanged.
     */
    public void restore(String backupFileName) {
        File importRealmFileDir = context.getExternalFilesDir(null);
        File importRealmFile = new File(importRealmFileDir, backupFileName);

        // copy backup realm file to default realm file
        // default realm file is brivovik.data
        File currentRealmPathDir = context.getApplicationContext().getFilesDir();
        File currentRealmFile = new File(currentRealmPathDir, BrivovikApplication.REALM_FILE_NAME);
        // The copy must finish before migration() so that the migration opens the restored file
        // rather than the old one. A copy that failed is reported and not migrated.
        if (copyBundledRealmFile(importRealmFile, currentRealmFile) == null) {
            Toast.makeText(context, "Realm File Restore Failed", Toast.LENGTH_LONG).show();
            return;
        }

        // migration Realm
        migration();
    }

    /**
     * Opens "brivovik.data" at schema version 0 with a migration that changes nothing. A missing
     * file shows "Not Exists File"; any other runtime failure shows a restore-failed toast.
     */
    private void migration() {
        // Get a RealmConfiguration
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name(BrivovikApplication.REALM_FILE_NAME)
                .schemaVersion(BrivovikApplication.REALM_SCHEME_VERSION)
                .build();

        // migrate realm
        try {
            Realm.migrateRealm(config, new RealmMigration() {
                @Override
                public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();

            Toast.makeText(context, "Not Exists File", Toast.LENGTH_LONG).show();
            return;

        } catch (RuntimeException e) {
            e.printStackTrace();

            Toast.makeText(context, "Realm File Restore Failed", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Streams oldFile into outFile in 512-byte chunks, truncating outFile first. Returns the
     * absolute path of outFile, or null on any I/O error.
     */
    private String copyBundledRealmFile(File oldFile, File outFile) {
        // Both streams are closed on every path, an error included.
        try (FileInputStream inputStream = new FileInputStream(oldFile);
             FileOutputStream outputStream = new FileOutputStream(outFile)) {

            byte[] buf = new byte[512];
            int bytesRead;
            while ((bytesRead = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, bytesRead);
            }

            return outFile.getAbsolutePath();

        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
