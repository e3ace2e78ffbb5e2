// Stand-in for Realm 3.x io.realm.RealmMigration: called by Realm.migrateRealm for an older file.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
