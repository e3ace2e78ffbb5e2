/*
 * Sets up process-wide tooling and storage when the app starts. It registers a Stetho inspector
 * that can browse Realm files whose names end in "data". It then initializes Realm, installs the
 * default configuration and opens and closes one default instance to check that the stored file
 * can be read. If that open throws RealmFileException, the file is deleted, so later
 * getDefaultInstance calls start from an empty database.
 */
package com.brivovik.brivovik;

import android.app.Application;
import android.util.Log;

import com.facebook.stetho.Stetho;
import com.uphyca.stetho_realm.RealmInspectorModulesProvider;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmFileException;

import java.util.regex.Pattern;

public class BrivovikApplication extends Application {

    public static final String REALM_FILE_NAME = "brivovik.data";
    /**
     * Passed to schemaVersion in getBrivovikRealmConfig; the configuration sets no migration.
     */
    public static final int REALM_SCHEME_VERSION = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The pattern matches REALM_FILE_NAME "brivovik.data", so the inspector can open the app
        // database.
        RealmInspectorModulesProvider provider = RealmInspectorModulesProvider.builder(this)
                .databaseNamePattern(Pattern.compile(".*data"))
                .withMetaTables()
                .withLimit(1000)
                .build();

        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableWebKitInspector(provider)
                        .build());
        // Must run before getBrivovikRealmConfig, since RealmConfiguration.Builder requires
        // Realm.init first.
        Realm.init(this);
        RealmConfiguration realmConfiguration = BrivovikApplication.getBrivovikRealmConfig();
        // Every later Realm.getDefaultInstance call in the app uses this configuration.
        Realm.setDefaultConfiguration(realmConfiguration);
        try {
            // Opened only to surface an unreadable file now, so it is closed straight away.
            Realm.getDefaultInstance().close();
        } catch (RealmFileException e) {
            Log.e(BrivovikApplication.class.getName(), "wrong realm files will be deleted!", e);
            // All stored data is lost; the next getDefaultInstance creates a new empty file under
            // the same name and schema version.
            Realm.deleteRealm(realmConfiguration);
        }
    }

    public static RealmConfiguration getBrivovikRealmConfig() {
        return new RealmConfiguration.Builder()
                .name(REALM_FILE_NAME)
                .schemaVersion(REALM_SCHEME_VERSION)
                .build();
    }

}
